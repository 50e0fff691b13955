/*
 * Holds the server's success flag and unread-notification count.
 */
package com.example.pokettcgjava;

public class CantidadNotificacionesResponse {
    private boolean success;
    private int no_leidas;

    public boolean isSuccess() { return success; }
    public int getNo_leidas() { return no_leidas; }
}
