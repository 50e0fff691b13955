/*
 * Response body for the reward catalog: a success flag and the list of rewards.
 */
package com.example.pokettcgjava;

import java.util.List;

public class PremiosResponse {
    private boolean success;
    private List<Premio> premios;

    public boolean isSuccess() {
        return success;
    }

    public List<Premio> getPremios() {
        return premios;
    }
}
