/*
 * Holds the success flag, message and verification-sent flag of a registration reply, exposed
 * read-only through getters.
 */
package com.example.pokettcgjava;

public class RespuestaRegistro {
    private boolean success;
    private String message;
    private boolean verificacion_enviada;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isVerificacion_enviada() {
        return verificacion_enviada;
    }
}
