/*
 * Prize record mapped from JSON with public fields; id is read from the id_premio key.
 */
package com.example.pokettcgjava;

import com.google.gson.annotations.SerializedName;

public class Premio {
    @SerializedName("id_premio")
    public int id;
    public String nombre;
    public String descripcion;
    public int stock;
    public int valor_pozo;
    public String imagen_url;
}
