/*
 * Holds one tournament as read from JSON by Gson. Each field's @SerializedName ties it to the
 * server's key, so renaming a Java field does not change the JSON mapping. The constructor allows
 * building instances by hand, and the getters are the only access. inscritosConfirmados is not set
 * by the constructor, so only deserialized objects carry a count; hand-built ones report 0.
 */
package com.example.pokettcgjava;

import com.google.gson.annotations.SerializedName;

public class Torneo {
    /**
     * Maps the server's "id_torneo" key onto the field the getters call id.
     */
    @SerializedName("id_torneo")
    private int id;

    @SerializedName("titulo")
    private String titulo;

    @SerializedName("categoria")
    private String categoria;

    @SerializedName("tipo_juego")
    private String tipo_juego;

    @SerializedName("descripcion")
    private String descripcion;

    @SerializedName("hora")
    private String hora;

    /**
     * Stored as a double, so a JSON value such as 150 or 150.5 both parse.
     */
    @SerializedName("valor")
    private double valor;

    @SerializedName("fecha")
    private String fecha;

    @SerializedName("estado")
    private String estado;

    @SerializedName("icono_url")
    private String icono_url;

    /**
     * Absent from the constructor, so it keeps the int default of 0 unless Gson fills it.
     */
    @SerializedName("inscritos_confirmados")
    private int inscritosConfirmados;



    // Constructor
    public Torneo(int id, String titulo, String categoria, String tipo_juego,
                  String descripcion, String hora, double valor, String fecha, String estado, String icono_url) {
        this.id = id;
        this.titulo = titulo;
        this.categoria = categoria;
        this.tipo_juego = tipo_juego;
        this.descripcion = descripcion;
        this.hora = hora;
        this.valor = valor;
        this.fecha = fecha;
        this.estado = estado;
        this.icono_url = icono_url;
    }


    // Getters
    public int getId() { return id; }
    public String getTitulo() { return titulo; }
    public String getCategoria() { return categoria; }
    public String getTipo_juego() { return tipo_juego; }
    public String getDescripcion() { return descripcion; }
    public String getHora() { return hora; }
    public double getValor() { return valor; }
    public String getFecha() { return fecha; }
    public String getEstado() { return estado; }
    public String getIconoUrl() { return icono_url; }
    public int getInscritosConfirmados() { return inscritosConfirmados; }

}
