/*
 * Throttles repeated work by storing last-run timestamps in the "usuario" preferences under keys
 * the caller chooses. A caller asks sePuedeActualizar or debeSincronizar whether enough minutes
 * have passed, then calls actualizarTiempoSincronizacion after the work so the next check measures
 * from that moment.
 */
package com.example.pokettcgjava;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncManager {

    /**
     * A key never written reads as 0, so the first check is true. With 15 minutes the limit is
     * 900000 ms: 900001 ms elapsed returns true, exactly 900000 returns false. The product is
     * computed in long because intervaloMinutos is long.
     */
    public static boolean sePuedeActualizar(Context context, String clave, long intervaloMinutos) {
        SharedPreferences prefs = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        long ultima = prefs.getLong(clave, 0);
        long ahora = System.currentTimeMillis();

        // Intervalo en minutos convertido a milisegundos
        return (ahora - ultima) > (intervaloMinutos * 60 * 1000);
    }

    /**
     * The int minutes are widened to long, so the result is identical to sePuedeActualizar.
     */
    public static boolean debeSincronizar(Context ctx, String clave, int minutos) {
        // Reutiliza la lógica existente
        return sePuedeActualizar(ctx, clave, minutos);
    }

    public static void actualizarTiempoSincronizacion(Context context, String clave) {
        SharedPreferences prefs = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        prefs.edit().putLong(clave, System.currentTimeMillis()).apply();
    }
}
