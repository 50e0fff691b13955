/*
 * Gson wrapper for a tournament list reply: the success flag plus the tournaments, null when the
 * key is absent.
 */
package com.example.pokettcgjava;

import java.util.List;

public class TorneosResponse {
    private boolean success;
    private List<Torneo> torneos;

    // Constructor vacío (opcional)
    public TorneosResponse() {}

    // Getters
    public boolean isSuccess() {
        return success;
    }
    public List<Torneo> getTorneos() {
        return torneos;
    }
}
