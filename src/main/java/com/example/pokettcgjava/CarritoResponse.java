/*
 * Holds the success flag and the list of cart items the server returns.
 */
package com.example.pokettcgjava;

import java.util.List;

public class CarritoResponse {
    private boolean success;
    private List<ItemCarrito> productos;

    public boolean isSuccess() { return success; }
    public List<ItemCarrito> getProductos() { return productos; }
}
