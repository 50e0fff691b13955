/*
 * Holds a response's success flag, two date strings, a point count, a delivery method and a list
 * of ProductoCanjeado items; the class has no setters or constructor, so any values come from
 * outside it, and fields never set read as false, null or 0.
 */
package com.example.pokettcgjava.model;

import java.util.List;

public class CanjeDetalleResponse {
    private boolean success;
    private String fecha_canje;
    private String fecha_limite;
    private int puntos_usados;
    private String metodo_entrega;
    private List<ProductoCanjeado> productos;

    // Getters
    public boolean isSuccess() { return success; }
    public String getFecha_canje() { return fecha_canje; }
    public String getFecha_limite() { return fecha_limite; }
    public int getPuntos_usados() { return puntos_usados; }
    public String getMetodo_entrega() { return metodo_entrega; }
    /**
     * Returns the stored list reference itself, not a copy, so changes made by callers show in
     * this object; it is null if never set.
     */
    public List<ProductoCanjeado> getProductos() { return productos; }
}
