/*
 * Body of the notifications request; NotificacionesActivity reads the list only when success is
 * true.
 */
package com.example.pokettcgjava;

import java.util.List;

public class NotificacionesResponse {
    private boolean success;
    private List<Notificacion> notificaciones;

    public boolean isSuccess() {
        return success;
    }

    public List<Notificacion> getNotificaciones() {
        return notificaciones;
    }
}
