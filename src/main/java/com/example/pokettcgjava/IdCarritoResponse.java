package com.example.pokettcgjava;

/**
 * Filled only by reflection, so field names must match the response keys.
 */
public class IdCarritoResponse {
    private boolean success;
    private int id_carrito;
    private String message;

    public boolean isSuccess() { return success; }
    public int getIdCarrito() { return id_carrito; }
    public String getMessage() { return message; }
}
