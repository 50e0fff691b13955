/*
 * Holder for a redemption reply that Gson fills by field name; it offers getters only.
 */
package com.example.pokettcgjava;

/**
 * Reply of confirmar_carrito.php. nuevo_pozo stays -1 when the reply lacks it, so the caller's
 * check leaves the stored pozo alone.
 */
public class CanjeResponse {
    private String qr_url;
    private int nuevo_pozo = -1;

    public String getQr_url() { return qr_url; }
    public int getNuevo_pozo() { return nuevo_pozo; }
}
