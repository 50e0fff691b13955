package com.example.pokettcgjava;

/**
 * Cart line read from the server. Fields are private with no setters, so names like imagen_url
 * must match the response keys.
 */
public class ItemCarrito {
    private int id;
    private int id_usuario;
    private int id_premio;
    private int cantidad;
    private int id_carrito;

    private String nombre;
    private String imagen_url;
    private int valor_pozo;

    public int getId() { return id; }
    public int getId_usuario() { return id_usuario; }
    public int getId_premio() { return id_premio; }
    public int getCantidad() { return cantidad; }
    public int getId_carrito() { return id_carrito; }

    public String getNombre() { return nombre; }
    public String getImagen_url() { return imagen_url; }
    public int getValor_pozo() { return valor_pozo; }
}
