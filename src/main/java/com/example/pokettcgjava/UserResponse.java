/*
 * Gson wrapper for a single-user reply: the success flag plus the user, null when absent.
 */
package com.example.pokettcgjava;

public class UserResponse {
    private boolean success;
    private ModeloUsuario usuario;

    public UserResponse() {}

    public boolean isSuccess() {
        return success;
    }

    public ModeloUsuario getUsuario() {
        return usuario;
    }
}
