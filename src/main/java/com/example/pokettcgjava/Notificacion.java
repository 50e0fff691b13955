/*
 * Exposes one notification through getters only. With no setters or constructor, its values come
 * solely from deserialization, and missing keys leave null or 0.
 */
package com.example.pokettcgjava;

/**
 * Notification filled by Gson from the server. Field names must match the JSON keys.
 */
public class Notificacion {
    private int id;
    private String titulo;
    private String mensaje;
    private String fecha_envio;
    private String estado;

    public int getId() { return id; }
    public String getTitulo() { return titulo; }
    public String getMensaje() { return mensaje; }
    public String getFecha_envio() { return fecha_envio; }
    public String getEstado() { return estado; }
}
