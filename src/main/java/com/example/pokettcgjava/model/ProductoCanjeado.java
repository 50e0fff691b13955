/*
 * Pairs a name with a quantity, read-only through getters; unset fields read as null and 0.
 */
package com.example.pokettcgjava.model;

public class ProductoCanjeado {
    private String nombre;
    private int cantidad;

    // Getters
    public String getNombre() { return nombre; }
    public int getCantidad() { return cantidad; }
}
