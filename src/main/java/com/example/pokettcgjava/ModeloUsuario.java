/*
 * Holds one user's profile as plain fields with getters and setters, mapped from JSON as its Gson
 * annotation shows, and read by the notifications screen to paint the header: nickname, pozo,
 * category progress and avatar. Field names match the JSON keys as written, except
 * correoVerificado, whose key comes from its annotation.
 */
package com.example.pokettcgjava;

import com.google.gson.annotations.SerializedName;

public class ModeloUsuario {
    /**
     * String fields stay null when their key is absent; NotificacionesActivity calls toUpperCase
     * on categoria and contains on imagen_perfil, so both must be present.
     */
    private String nicknamepoke, email, categoria, imagen_perfil, nombre, apellido, id_poke, whatsapp;
    /**
     * These int fields keep 0 when their key is missing, so a missing pozo_total or
     * puntos_categoria shows as 0 rather than failing.
     */
    private int id_usuario, pozo_total, puntos_categoria;
    /**
     * Gson reads and writes this field under the key correo_verificado, so the Java name can
     * differ from the snake_case key; it is kept as an int, not a boolean.
     */
    @SerializedName("correo_verificado")
    private int correoVerificado;
    public int getCorreoVerificado() {
        return correoVerificado;
    }

    public int getId_usuario() {
        return id_usuario;
    }

    public String getNicknamepoke() {
        return nicknamepoke;
    }

    public String getEmail() {
        return email;
    }

    public int getPozo_total() {
        return pozo_total;
    }

    public int getPuntos_categoria() {
        return puntos_categoria;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getImagen_perfil() {
        return imagen_perfil;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getId_poke() {
        return id_poke;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setId_usuario(int id_usuario) {
        this.id_usuario = id_usuario;
    }

    public void setNicknamepoke(String nicknamepoke) {
        this.nicknamepoke = nicknamepoke;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setPuntos_categoria(int puntos_categoria) {
        this.puntos_categoria = puntos_categoria;
    }

    public void setImagen_perfil(String imagen_perfil) {
        this.imagen_perfil = imagen_perfil;
    }

    public void setPozo_total(int pozo_total) {
        this.pozo_total = pozo_total;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public void setId_poke(String id_poke) {
        this.id_poke = id_poke;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
    public void setCorreoVerificado(int correoVerificado) {
        this.correoVerificado = correoVerificado;
    }

}
