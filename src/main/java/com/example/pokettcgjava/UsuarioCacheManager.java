/*
 * Caches a user's profile in the "usuario" preferences with a save timestamp. guardarUsuario
 * writes every field and stamps the current time. obtenerUsuario rebuilds a ModeloUsuario only
 * while that stamp is under 15 minutes old and returns null otherwise, so callers must fall back
 * to the server. The file and the id_usuario key are shared with the login screen and TokenHelper.
 * The login screen's write of id_usuario does not touch the timestamp.
 */
package com.example.pokettcgjava;

import android.content.Context;
import android.content.SharedPreferences;

public class UsuarioCacheManager {
    /**
     * 15 * 60 * 1000 = 900000 milliseconds.
     */
    private static final long DURACION_CACHE_MS = 15 * 60 * 1000; // 15 minutos

    public static ModeloUsuario obtenerUsuario(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        long ultimaActualizacion = prefs.getLong("ultima_actualizacion", 0);

        long ahora = System.currentTimeMillis();
        // The cache counts as fresh only while under the limit. Saved at time t, a read at
        // t+899999 returns the cached user and a read at t+900000 returns null. With no save at
        // all the timestamp is 0, so the cache reads as stale.
        if (ahora - ultimaActualizacion < DURACION_CACHE_MS) {
            ModeloUsuario modeloUsuario = new ModeloUsuario();
            modeloUsuario.setId_usuario(prefs.getInt("id_usuario", -1));
            modeloUsuario.setNicknamepoke(prefs.getString("nicknamepoke", ""));
            modeloUsuario.setCategoria(prefs.getString("categoria", ""));
            modeloUsuario.setPuntos_categoria(prefs.getInt("puntos_categoria", 0));
            // Each key missing from the file falls back to its default here, for example "avatar1"
            // for the profile image.
            modeloUsuario.setImagen_perfil(prefs.getString("imagen_perfil", "avatar1"));
            modeloUsuario.setPozo_total(prefs.getInt("pozo_total", 0));
            modeloUsuario.setNombre(prefs.getString("nombre", ""));
            modeloUsuario.setApellido(prefs.getString("apellido", ""));
            modeloUsuario.setId_poke(prefs.getString("id_poke", ""));
            modeloUsuario.setWhatsapp(prefs.getString("whatsapp", ""));
            modeloUsuario.setEmail(prefs.getString("email", ""));
            modeloUsuario.setCorreoVerificado(prefs.getInt("correo_verificado", 0));

            return modeloUsuario;
        }
        return null;
    }

    public static void guardarUsuario(Context ctx, ModeloUsuario modeloUsuario) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("usuario", Context.MODE_PRIVATE).edit();

        // SharedPreferences treats a null string as removing that key, so a null field reads back
        // as its default.
        editor.putInt("id_usuario", modeloUsuario.getId_usuario());
        editor.putString("nicknamepoke", modeloUsuario.getNicknamepoke());
        editor.putString("categoria", modeloUsuario.getCategoria());
        editor.putInt("puntos_categoria", modeloUsuario.getPuntos_categoria());
        editor.putString("imagen_perfil", modeloUsuario.getImagen_perfil());
        editor.putInt("pozo_total", modeloUsuario.getPozo_total());
        editor.putString("nombre", modeloUsuario.getNombre());
        editor.putString("apellido", modeloUsuario.getApellido());
        editor.putString("id_poke", modeloUsuario.getId_poke());
        editor.putString("whatsapp", modeloUsuario.getWhatsapp());
        editor.putString("email", modeloUsuario.getEmail());
        editor.putInt("correo_verificado", modeloUsuario.getCorreoVerificado());

        // The timestamp goes into the same editor, so one apply commits the fields and their
        // freshness together.
        editor.putLong("ultima_actualizacion", System.currentTimeMillis());
        editor.apply();
    }
}
