/*
 * Stand-in for the app's PHP server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers every path the app calls, with the fields the app reads,
 * and keeps its state in memory, starting from the seed file stubs/servidor/semilla.json. Mail it
 * would send is written to its log and kept in correos. It serves the images the app loads:
 * plain placeholders for the seeded ones and a real QR code for each redemption.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public final class ServidorPhp {
    private static final String SEMILLA = "stubs/servidor/semilla.json";
    /** Clave de System.getProperties() que guarda el servidor de esta JVM. */
    private static final String INSTANCIA = "servidor.php.instancia";
    private static final long HORAS_PARA_RETIRAR = 48;

    /** El estado: las colecciones de la semilla, cambiadas por cada petición. */
    public static JsonObject datos;
    /** Imágenes y archivos servidos o recibidos, por ruta. */
    public static final Map<String, byte[]> archivos = new HashMap<>();
    /** Correos que el servidor habría enviado. */
    public static final List<String> correos = new ArrayList<>();

    private static final Map<String, Function<Peticion, Respuesta>> rutas = new HashMap<>();
    private static HttpServer http;

    private ServidorPhp() {}

    /** Arranca el servidor en el puerto de servidor.url, una vez. */
    public static synchronized void iniciar() throws IOException {
        if (http != null) return;
        // Only the host and port of servidor.url are used; its path is ignored, since every route
        // and file is looked up from the root path.
        URI url = URI.create(System.getProperty("servidor.url", "http://127.0.0.1:8089/"));
        // Si otro cargador de clases de esta JVM lo arrancó antes, se reemplaza por este.
        Object anterior = System.getProperties().get(INSTANCIA);
        if (anterior instanceof HttpServer) ((HttpServer) anterior).stop(0);
        registrarRutas();
        reiniciar();
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/", ServidorPhp::atender);
        http.start();
        System.getProperties().put(INSTANCIA, http);
        System.out.println("[servidor] escuchando en " + url);
    }

    /** Vuelve a los datos de la semilla. */
    public static synchronized void reiniciar() throws IOException {
        // The seed is read from a path relative to the working directory, so the process must run
        // from the project root.
        datos = JsonParser.parseString(Files.readString(Paths.get(SEMILLA))).getAsJsonObject();
        correos.clear();
        archivos.clear();
        for (Map.Entry<String, JsonElement> img : datos.getAsJsonObject("imagenes").entrySet()) {
            archivos.put(img.getKey(), imagenLisa(Color.decode(img.getValue().getAsString())));
        }
        for (JsonObject canje : lista("canjes")) {
            archivos.put(rutaQr(canje), dibujarQr(canje.get("codigo").getAsString()));
        }
        long ahora = System.currentTimeMillis();
        for (JsonObject partida : lista("partidas")) {
            if (partida.has("minutos_restantes")) {
                // Remaining match time is fixed when the data is reset: a partida seeded with 30
                // minutos_restantes ends 1 800 000 ms after reiniciar ran. An en_curso partida
                // needs this field, because torneoEnProgreso reads fin_ms.
                partida.addProperty("fin_ms", ahora + partida.get("minutos_restantes").getAsLong() * 60_000);
            }
        }
    }

    private static void registrarRutas() {
        // Cuentas
        rutas.put("login.php", ServidorPhp::login);
        rutas.put("register.php", ServidorPhp::registrar);
        rutas.put("recuperar_password.php", ServidorPhp::recuperarPassword);
        rutas.put("aceptar_terminos.php", p -> {
            JsonObject u = usuario(p.entero("id_usuario"));
            if (u == null) return error(404, "Usuario no encontrado");
            u.addProperty("acepto_terminos", 1);
            return ok(json("success", true, "message", "Términos aceptados"));
        });
        rutas.put("get_user_data.php", ServidorPhp::datosUsuario);
        rutas.put("enviar_token_edicion.php", p -> {
            JsonObject u = usuario(p.entero("id_usuario"));
            if (u == null) return error(404, "Usuario no encontrado");
            // No mail is sent, and the hex token is not stored. No route answers editar_perfil.php
            // or restablecer.php, so following either link gives a 404 here.
            enviarCorreo(u, "Enlace para editar tus datos", "editar_perfil.php?token=" + Long.toHexString(System.nanoTime()));
            return ok(json("success", true, "message", "Correo enviado"));
        });
        rutas.put("get_avatares_usuario.php", p -> {
            JsonObject u = usuario(p.entero("id_usuario"));
            return u == null ? error(404, "Usuario no encontrado") : ok(u.getAsJsonArray("avatares_especiales"));
        });
        rutas.put("update_avatar.php", ServidorPhp::actualizarAvatar);
        // Tokens de FCM
        rutas.put("guardar_token.php", p -> {
            JsonObject u = usuario(p.entero("id_usuario"));
            String token = p.texto("fcm_token");
            if (u == null || token.isEmpty()) return error(400, "Datos incompletos");
            u.addProperty("fcm_token", token);
            return ok(json("success", true));
        });
        rutas.put("borrar_token.php", p -> {
            JsonObject u = usuario(p.entero("id_usuario"));
            if (u == null) return error(404, "Usuario no encontrado");
            u.remove("fcm_token");
            return ok(json("success", true));
        });
        // Notificaciones
        rutas.put("obtener_notificaciones_no_leidas.php", p -> {
            int idUsuario = p.entero("id_usuario");
            long cuenta = lista("notificaciones").stream()
                    .filter(n -> n.get("id_usuario").getAsInt() == idUsuario && !"leida".equals(n.get("estado").getAsString()))
                    .count();
            return ok(json("success", true, "no_leidas", cuenta));
        });
        rutas.put("obtener_notificaciones_usuario.php", p -> {
            JsonArray notis = new JsonArray();
            lista("notificaciones").stream()
                    .filter(n -> n.get("id_usuario").getAsInt() == p.entero("id_usuario"))
                    .sorted(Comparator.comparing((JsonObject n) -> n.get("fecha_envio").getAsString()).reversed())
                    .forEach(n -> notis.add(copiar(n, "id", "titulo", "mensaje", "fecha_envio", "estado")));
            return ok(json("success", true, "notificaciones", notis));
        });
        rutas.put("marcar_notificacion_leida.php", p -> {
            JsonObject n = buscar("notificaciones", "id", p.entero("id"));
            if (n == null) return error(404, "Notificación no encontrada");
            n.addProperty("estado", "leida");
            return ok(json("success", true));
        });
        rutas.put("eliminar_notificacion.php", p -> {
            JsonObject n = buscar("notificaciones", "id", p.entero("id"));
            if (n == null) return error(404, "Notificación no encontrada");
            datos.getAsJsonArray("notificaciones").remove(n);
            return ok(json("success", true));
        });
        // Torneos
        rutas.put("obtener_torneos.php", p -> {
            JsonArray torneos = new JsonArray();
            for (JsonObject t : lista("torneos")) {
                JsonObject copia = copiar(t, "id_torneo", "titulo", "categoria", "tipo_juego", "descripcion", "hora",
                        "valor", "fecha", "estado", "icono_url");
                copia.addProperty("inscritos_confirmados", lista("inscripciones").stream()
                        .filter(i -> i.get("id_torneo").equals(t.get("id_torneo")) && "confirmada".equals(i.get("estado").getAsString()))
                        .count());
                torneos.add(copia);
            }
            return ok(json("success", true, "torneos", torneos));
        });
        rutas.put("verificar_inscripcion.php", p -> {
            if (buscar("torneos", "id_torneo", p.entero("id_torneo")) == null) return error(404, "Torneo no encontrado");
            return ok(json("success", true, "inscrito", inscripcion(p.entero("id_usuario"), p.entero("id_torneo")) != null));
        });
        rutas.put("inscribir_usuario.php", ServidorPhp::inscribir);
        rutas.put("obtener_torneo_en_progreso.php", ServidorPhp::torneoEnProgreso);
        rutas.put("obtener_datos_oponente.php", p -> {
            JsonObject u = usuario(p.entero("id_usuario"));
            if (u == null) return ok(json("success", false, "message", "Oponente no encontrado"));
            return ok(json("success", true, "usuario", copiar(u, "nicknamepoke", "id_poke", "puntos_categoria", "whatsapp")));
        });
        rutas.put("obtener_historial_usuario.php", p -> {
            List<JsonObject> filas = new ArrayList<>();
            for (JsonObject r : resultadosDe(p.entero("id_usuario"))) {
                JsonObject torneo = buscar("torneos", "id_torneo", r.get("id_torneo").getAsInt());
                if (!"finalizado".equals(torneo.get("estado").getAsString())) continue;
                filas.add(json("titulo", torneo.get("titulo").getAsString(), "resultado", lugar(r.get("posicion").getAsInt()),
                        "fecha", torneo.get("fecha").getAsString()));
            }
            filas.sort(Comparator.comparing((JsonObject f) -> f.get("fecha").getAsString()).reversed());
            JsonArray historial = new JsonArray();
            filas.forEach(historial::add);
            return ok(json("success", true, "historial", historial));
        });
        rutas.put("resumen_torneos.php", p -> {
            List<JsonObject> resultados = resultadosDe(p.entero("id_usuario"));
            int[] lugares = new int[4];
            for (JsonObject r : resultados) {
                int posicion = r.get("posicion").getAsInt();
                if (posicion <= 3) lugares[posicion]++;
            }
            return ok(json("success", true, "jugados", resultados.size(), "primeros", lugares[1],
                    "segundos", lugares[2], "terceros", lugares[3]));
        });
        rutas.put("obtener_ranking_general.php", p -> {
            JsonArray ranking = new JsonArray();
            lista("usuarios").stream()
                    .sorted(Comparator.comparingInt((JsonObject u) -> u.get("puntos_categoria").getAsInt()).reversed())
                    .forEach(u -> ranking.add(copiar(u, "nicknamepoke", "puntos_categoria")));
            return ok(json("success", true, "ranking", ranking));
        });
        // Premios, carrito y canjes
        rutas.put("obtener_premios.php", p -> ok(json("success", true, "premios", datos.get("premios"))));
        rutas.put("verificar_o_crear_carrito.php", p -> {
            int idUsuario = p.entero("id_usuario");
            if (usuario(idUsuario) == null) return ok(json("success", false, "message", "Usuario no encontrado"));
            JsonObject carrito = carritoDe(idUsuario);
            if (carrito == null) {
                carrito = json("id_carrito", siguienteId("carritos", "id_carrito"), "id_usuario", idUsuario);
                datos.getAsJsonArray("carritos").add(carrito);
            }
            return ok(json("success", true, "id_carrito", carrito.get("id_carrito").getAsInt(), "message", "Carrito listo"));
        });
        rutas.put("agregar_producto_carrito.php", ServidorPhp::agregarAlCarrito);
        rutas.put("obtener_carrito_usuario.php", p -> {
            JsonArray productos = new JsonArray();
            for (JsonObject linea : lineasDe(p.entero("id_usuario"))) {
                JsonObject premio = buscar("premios", "id_premio", linea.get("id_premio").getAsInt());
                JsonObject producto = copiar(linea, "id", "id_usuario", "id_premio", "cantidad", "id_carrito");
                producto.add("nombre", premio.get("nombre"));
                producto.add("imagen_url", premio.get("imagen_url"));
                producto.add("valor_pozo", premio.get("valor_pozo"));
                productos.add(producto);
            }
            return ok(json("success", true, "productos", productos));
        });
        rutas.put("actualizar_carrito.php", p -> {
            JsonObject linea = linea(p.entero("id_carrito"), p.entero("id_premio"));
            int cantidad = p.entero("cantidad");
            // A missing or non-numeric cantidad reads as -1 and is refused like a missing line,
            // while 0 deletes the line. Unlike agregarAlCarrito, this route does not check who
            // owns id_carrito.
            if (linea == null || cantidad < 0) return error(404, "Producto no está en el carrito");
            if (cantidad == 0) datos.getAsJsonArray("lineas").remove(linea);
            else linea.addProperty("cantidad", cantidad);
            return ok(json("success", true));
        });
        rutas.put("confirmar_carrito.php", ServidorPhp::confirmarCarrito);
        rutas.put("obtener_datos_canje.php", p -> {
            for (JsonObject canje : lista("canjes")) {
                if (rutaQr(canje).endsWith("/" + p.texto("qr_generado"))) {
                    JsonObject detalle = copiar(canje, "fecha_canje", "fecha_limite", "puntos_usados", "metodo_entrega", "productos");
                    detalle.addProperty("success", true);
                    return ok(detalle);
                }
            }
            return ok(json("success", false, "message", "Canje no encontrado"));
        });
        rutas.put("obtener_qrs_usuario.php", p -> {
            JsonArray qrs = new JsonArray();
            for (JsonObject canje : lista("canjes")) {
                if (canje.get("id_usuario").getAsInt() == p.entero("id_usuario")) {
                    qrs.add(json("qr_generado", rutaQr(canje), "fecha_limite", canje.get("fecha_limite").getAsString()));
                }
            }
            return ok(qrs);
        });
    }

    // ---------------------------------------------------------------- cuentas

    private static Respuesta login(Peticion p) {
        JsonObject u = buscarTexto("usuarios", "email", p.texto("email"));
        // Passwords are compared as stored plain text and emails without regard to case. An
        // unverified account still logs in with success true, and its correo_verificado is passed
        // on for the app to act on.
        if (u == null || !u.get("password").getAsString().equals(p.texto("password"))) {
            return ok(json("success", false, "message", "Correo o contraseña incorrectos"));
        }
        return ok(json("success", true, "message", "Inicio de sesión correcto",
                "usuario", copiar(u, "id_usuario", "nicknamepoke", "correo_verificado", "acepto_terminos")));
    }

    private static Respuesta registrar(Peticion p) {
        String[] campos = {"nombre", "apellido", "nicknamepoke", "email", "password", "whatsapp", "id_poke", "anio_nacimiento"};
        for (String campo : campos) {
            if (p.texto(campo).isEmpty()) return ok(json("success", false, "message", "Falta el campo " + campo));
        }
        if (buscarTexto("usuarios", "email", p.texto("email")) != null) {
            return ok(json("success", false, "message", "correo_existente"));
        }
        if (buscarTexto("usuarios", "whatsapp", p.texto("whatsapp")) != null) {
            return ok(json("success", false, "message", "whatsapp_existente"));
        }
        JsonObject u = json("id_usuario", siguienteId("usuarios", "id_usuario"));
        for (String campo : campos) u.addProperty(campo, p.texto(campo));
        u.addProperty("categoria", "Novato");
        u.addProperty("imagen_perfil", "avatar1.png");
        u.addProperty("pozo_total", 0);
        u.addProperty("puntos_categoria", 0);
        u.addProperty("correo_verificado", 0);
        u.addProperty("acepto_terminos", 0);
        u.add("avatares_especiales", new JsonArray());
        datos.getAsJsonArray("usuarios").add(u);
        enviarCorreo(u, "Verifica tu correo", "verificar.php?id=" + u.get("id_usuario").getAsInt());
        return ok(json("success", true, "message", "Usuario registrado", "verificacion_enviada", true));
    }

    private static Respuesta recuperarPassword(Peticion p) {
        JsonObject u = buscarTexto("usuarios", "email", p.texto("email"));
        if (u == null) return ok(json("success", false, "message", "No hay ninguna cuenta con ese correo"));
        enviarCorreo(u, "Recupera tu contraseña", "restablecer.php?token=" + Long.toHexString(System.nanoTime()));
        return ok(json("success", true, "message", "Te enviamos un correo para recuperar tu contraseña"));
    }

    private static Respuesta datosUsuario(Peticion p) {
        JsonObject u = usuario(p.entero("id_usuario"));
        if (u == null) return ok(json("success", false, "message", "Usuario no encontrado"));
        return ok(json("success", true, "usuario", copiar(u, "id_usuario", "nicknamepoke", "email", "categoria",
                "imagen_perfil", "nombre", "apellido", "id_poke", "whatsapp", "pozo_total", "puntos_categoria",
                "correo_verificado")));
    }

    private static Respuesta actualizarAvatar(Peticion p) {
        JsonObject u = usuario(p.entero("id_usuario"));
        if (u == null) return error(404, "Usuario no encontrado");
        String avatar = p.texto("imagen_perfil");
        boolean propio = avatar.matches("avatar[1-6]\\.png") || u.getAsJsonArray("avatares_especiales").contains(new JsonPrimitive(avatar));
        if (!propio) return error(400, "Avatar no disponible");
        u.addProperty("imagen_perfil", avatar);
        return ok(json("success", true, "message", "Avatar actualizado"));
    }

    // ---------------------------------------------------------------- torneos

    private static Respuesta inscribir(Peticion p) {
        int idUsuario = p.entero("id_usuario");
        int idTorneo = p.entero("id_torneo");
        JsonObject torneo = buscar("torneos", "id_torneo", idTorneo);
        if (usuario(idUsuario) == null || torneo == null) return error(404, "Usuario o torneo no encontrado");
        if (!"activo".equals(torneo.get("estado").getAsString())) return error(400, "El torneo no admite inscripciones");
        if (inscripcion(idUsuario, idTorneo) != null) return error(409, "Ya estás inscrito en este torneo");
        // Any valor above 0 makes the tournament paid. The receipt is kept under a .jpg name
        // whatever its content, and categoria is never checked against the user.
        boolean pagado = torneo.get("valor").getAsDouble() > 0;
        byte[] comprobante = p.archivos.get("comprobante");
        if (pagado && (comprobante == null || comprobante.length == 0)) return error(400, "Falta el comprobante de pago");
        JsonObject nueva = json("id_usuario", idUsuario, "id_torneo", idTorneo, "estado", pagado ? "pendiente" : "confirmada");
        if (pagado) {
            String ruta = "comprobantes/" + idUsuario + "_" + idTorneo + ".jpg";
            archivos.put(ruta, comprobante);
            nueva.addProperty("comprobante", ruta);
        }
        datos.getAsJsonArray("inscripciones").add(nueva);
        return ok(json("success", true, "message", pagado ? "Inscripción pendiente de revisar el pago" : "Inscripción confirmada"));
    }

    private static Respuesta torneoEnProgreso(Peticion p) {
        int idUsuario = p.entero("id_usuario");
        for (JsonObject torneo : lista("torneos")) {
            if (!"en_curso".equals(torneo.get("estado").getAsString())) continue;
            List<JsonObject> propias = new ArrayList<>();
            for (JsonObject partida : lista("partidas")) {
                if (partida.get("id_torneo").equals(torneo.get("id_torneo"))
                        && (partida.get("jugador1").getAsInt() == idUsuario || partida.get("jugador2").getAsInt() == idUsuario)) {
                    propias.add(partida);
                }
            }
            if (propias.isEmpty()) continue;
            propias.sort(Comparator.comparingInt(r -> r.get("numero_ronda").getAsInt()));
            JsonArray rondas = new JsonArray();
            // Example: with rounds 1 and 2 finalizada and none en_curso, ronda_actual becomes 3,
            // oponente_actual stays empty and tiempo_restante_ms stays 0. Only the first en_curso
            // tournament that has a match of the user is reported.
            int rondaActual = 0;
            int ultimaFinalizada = 0;
            String oponenteActual = "";
            long restante = 0;
            for (JsonObject partida : propias) {
                int idOponente = partida.get("jugador1").getAsInt() == idUsuario
                        ? partida.get("jugador2").getAsInt() : partida.get("jugador1").getAsInt();
                JsonObject oponente = usuario(idOponente);
                String nombre = oponente == null ? "Por definir" : oponente.get("nicknamepoke").getAsString();
                JsonObject ronda = json("numero_ronda", partida.get("numero_ronda").getAsInt(), "nombre_oponente", nombre,
                        "estado", partida.get("estado").getAsString(), "id_oponente", idOponente,
                        "id_ganador", partida.get("id_ganador"), "id_usuario", idUsuario);
                if (partida.has("id_sala")) {
                    ronda.add("id_sala", partida.get("id_sala"));
                    ronda.add("clave_sala", partida.get("clave_sala"));
                }
                rondas.add(ronda);
                if ("en_curso".equals(partida.get("estado").getAsString())) {
                    rondaActual = partida.get("numero_ronda").getAsInt();
                    oponenteActual = nombre;
                    restante = Math.max(0, partida.get("fin_ms").getAsLong() - System.currentTimeMillis());
                } else if ("finalizada".equals(partida.get("estado").getAsString())) {
                    ultimaFinalizada = Math.max(ultimaFinalizada, partida.get("numero_ronda").getAsInt());
                }
            }
            // Sin ronda en curso, la actual es la siguiente a la última jugada.
            if (rondaActual == 0) rondaActual = ultimaFinalizada + 1;
            return ok(json("success", true, "torneo", json("titulo", torneo.get("titulo").getAsString(),
                    "rondas_totales", torneo.get("rondas_totales").getAsInt(), "ronda_actual", rondaActual,
                    "oponente_actual", oponenteActual, "tiempo_restante_ms", restante, "rondas", rondas)));
        }
        return ok(json("success", false, "message", "No tienes un torneo en progreso"));
    }

    private static String lugar(int posicion) {
        switch (posicion) {
            case 1: return "Primer lugar";
            case 2: return "Segundo lugar";
            case 3: return "Tercer lugar";
            default: return "Puesto " + posicion;
        }
    }

    // ---------------------------------------------------------------- carrito y canjes

    private static Respuesta agregarAlCarrito(Peticion p) {
        JsonObject carrito = buscar("carritos", "id_carrito", p.entero("id_carrito"));
        JsonObject premio = buscar("premios", "id_premio", p.entero("id_premio"));
        int cantidad = p.entero("cantidad");
        if (carrito == null || carrito.get("id_usuario").getAsInt() != p.entero("id_usuario") || premio == null || cantidad < 1) {
            return error(400, "Carrito, premio o cantidad no válidos");
        }
        JsonObject linea = linea(carrito.get("id_carrito").getAsInt(), premio.get("id_premio").getAsInt());
        if (linea != null) {
            linea.addProperty("cantidad", linea.get("cantidad").getAsInt() + cantidad);
            return ok(json("success", true));
        }
        datos.getAsJsonArray("lineas").add(json("id", siguienteId("lineas", "id"), "id_carrito", carrito.get("id_carrito").getAsInt(),
                "id_usuario", carrito.get("id_usuario").getAsInt(), "id_premio", premio.get("id_premio").getAsInt(), "cantidad", cantidad));
        return ok(json("success", true));
    }

    private static Respuesta confirmarCarrito(Peticion p) {
        int idUsuario = p.entero("id_usuario");
        JsonObject u = usuario(idUsuario);
        List<JsonObject> lineas = lineasDe(idUsuario);
        if (u == null || lineas.isEmpty()) return error(400, "El carrito está vacío");
        String metodo = p.texto("metodo");
        String[] requeridos;
        switch (metodo) {
            case "moto": requeridos = new String[]{"direccion", "telefono"}; break;
            case "servientrega": requeridos = new String[]{"nombre_destinatario", "cedula", "direccion_envio", "provincia", "telefono"}; break;
            case "personal": requeridos = new String[0]; break;
            default: return error(400, "Método de entrega no válido");
        }
        JsonObject entrega = new JsonObject();
        for (String campo : requeridos) {
            if (p.texto(campo).isEmpty()) return error(400, "Falta " + campo);
        }
        for (String campo : new String[]{"direccion", "referencias", "telefono", "nombre_destinatario", "cedula", "direccion_envio", "provincia"}) {
            if (p.campos.containsKey(campo)) entrega.addProperty(campo, p.texto(campo));
        }
        // A missing puntos_extra_metodo reads as -1 through entero, which lowers the total by one.
        // With it set to 0, two units of a 100-point prize cost 200.
        int total = p.entero("puntos_extra_metodo");
        JsonArray productos = new JsonArray();
        for (JsonObject linea : lineas) {
            JsonObject premio = buscar("premios", "id_premio", linea.get("id_premio").getAsInt());
            int cantidad = linea.get("cantidad").getAsInt();
            // Stock is checked for every line before anything changes, so a 409 or a 402 leaves
            // stock, cart and pozo as they were.
            if (premio.get("stock").getAsInt() < cantidad) return error(409, "Sin stock de " + premio.get("nombre").getAsString());
            total += premio.get("valor_pozo").getAsInt() * cantidad;
            productos.add(json("nombre", premio.get("nombre").getAsString(), "cantidad", cantidad));
        }
        int pozo = u.get("pozo_total").getAsInt();
        if (pozo < total) return error(402, "No tienes suficientes puntos");
        for (JsonObject linea : lineas) {
            JsonObject premio = buscar("premios", "id_premio", linea.get("id_premio").getAsInt());
            premio.addProperty("stock", premio.get("stock").getAsInt() - linea.get("cantidad").getAsInt());
            datos.getAsJsonArray("lineas").remove(linea);
        }
        u.addProperty("pozo_total", pozo - total);
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long ahora = System.currentTimeMillis();
        // The code is built from the current time plus the user id, and fecha_limite lies 48 × 3
        // 600 000 = 172 800 000 ms after fecha_canje.
        JsonObject canje = json("codigo", "CANJE-" + Long.toHexString(ahora).toUpperCase() + "-" + idUsuario, "id_usuario", idUsuario,
                "fecha_canje", formato.format(new Date(ahora)),
                "fecha_limite", formato.format(new Date(ahora + HORAS_PARA_RETIRAR * 3_600_000)),
                "puntos_usados", total, "metodo_entrega", metodo, "datos_entrega", entrega, "productos", productos);
        datos.getAsJsonArray("canjes").add(canje);
        archivos.put(rutaQr(canje), dibujarQr(canje.get("codigo").getAsString()));
        return ok(json("success", true, "qr_url", rutaQr(canje), "nuevo_pozo", pozo - total));
    }

    private static String rutaQr(JsonObject canje) {
        return "qr/" + canje.get("codigo").getAsString() + ".png";
    }

    // ---------------------------------------------------------------- consultas

    public static JsonObject usuario(int id) {
        return buscar("usuarios", "id_usuario", id);
    }

    private static JsonObject inscripcion(int idUsuario, int idTorneo) {
        for (JsonObject i : lista("inscripciones")) {
            if (i.get("id_usuario").getAsInt() == idUsuario && i.get("id_torneo").getAsInt() == idTorneo) return i;
        }
        return null;
    }

    private static List<JsonObject> resultadosDe(int idUsuario) {
        List<JsonObject> propios = new ArrayList<>();
        for (JsonObject r : lista("resultados")) if (r.get("id_usuario").getAsInt() == idUsuario) propios.add(r);
        return propios;
    }

    private static JsonObject carritoDe(int idUsuario) {
        return buscar("carritos", "id_usuario", idUsuario);
    }

    /** La línea de un premio en un carrito, o null. */
    private static JsonObject linea(int idCarrito, int idPremio) {
        for (JsonObject l : lista("lineas")) {
            if (l.get("id_carrito").getAsInt() == idCarrito && l.get("id_premio").getAsInt() == idPremio) return l;
        }
        return null;
    }

    /** Las líneas del carrito del usuario. */
    public static List<JsonObject> lineasDe(int idUsuario) {
        JsonObject carrito = carritoDe(idUsuario);
        List<JsonObject> lineas = new ArrayList<>();
        if (carrito == null) return lineas;
        for (JsonObject l : lista("lineas")) if (l.get("id_carrito").equals(carrito.get("id_carrito"))) lineas.add(l);
        return lineas;
    }

    /** Los objetos de una colección del estado. */
    public static List<JsonObject> lista(String coleccion) {
        List<JsonObject> objetos = new ArrayList<>();
        for (JsonElement e : datos.getAsJsonArray(coleccion)) objetos.add(e.getAsJsonObject());
        return objetos;
    }

    public static JsonObject buscar(String coleccion, String campo, int valor) {
        for (JsonObject o : lista(coleccion)) if (o.get(campo).getAsInt() == valor) return o;
        return null;
    }

    private static JsonObject buscarTexto(String coleccion, String campo, String valor) {
        for (JsonObject o : lista(coleccion)) if (o.get(campo).getAsString().equalsIgnoreCase(valor)) return o;
        return null;
    }

    private static int siguienteId(String coleccion, String campo) {
        int mayor = 0;
        for (JsonObject o : lista(coleccion)) mayor = Math.max(mayor, o.get(campo).getAsInt());
        return mayor + 1;
    }

    private static void enviarCorreo(JsonObject u, String asunto, String enlace) {
        String correo = "Para: " + u.get("email").getAsString() + " | " + asunto + " | " + enlace;
        correos.add(correo);
        System.out.println("[servidor] correo " + correo);
    }

    // ---------------------------------------------------------------- JSON e imágenes

    private static JsonObject json(Object... claveValor) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < claveValor.length; i += 2) {
            String clave = (String) claveValor[i];
            Object valor = claveValor[i + 1];
            if (valor == null) o.add(clave, JsonNull.INSTANCE);
            else if (valor instanceof JsonElement) o.add(clave, (JsonElement) valor);
            else if (valor instanceof Boolean) o.addProperty(clave, (Boolean) valor);
            else if (valor instanceof Number) o.addProperty(clave, (Number) valor);
            else o.addProperty(clave, valor.toString());
        }
        return o;
    }

    private static JsonObject copiar(JsonObject origen, String... campos) {
        JsonObject copia = new JsonObject();
        for (String campo : campos) copia.add(campo, origen.has(campo) ? origen.get(campo).deepCopy() : JsonNull.INSTANCE);
        return copia;
    }

    private static byte[] imagenLisa(Color color) throws IOException {
        BufferedImage imagen = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) imagen.setRGB(x, y, color.getRGB());
        return png(imagen);
    }

    private static byte[] dibujarQr(String texto) {
        try {
            BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage imagen = new BufferedImage(matriz.getWidth(), matriz.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matriz.getWidth(); x++) {
                for (int y = 0; y < matriz.getHeight(); y++) imagen.setRGB(x, y, matriz.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            return png(imagen);
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo dibujar el QR", e);
        }
    }

    private static byte[] png(BufferedImage imagen) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", salida);
        return salida.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private static Respuesta ok(JsonElement cuerpo) {
        return new Respuesta(200, "application/json; charset=utf-8", cuerpo.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Respuesta error(int estado, String mensaje) {
        Respuesta r = ok(json("success", false, "message", mensaje));
        return new Respuesta(estado, r.tipo, r.cuerpo);
    }

    private static void atender(HttpExchange intercambio) throws IOException {
        Respuesta respuesta;
        try {
            String ruta = intercambio.getRequestURI().getPath().substring(1);
            Peticion peticion = new Peticion(intercambio);
            // The lock is the class monitor that the static synchronized iniciar and reiniciar
            // also hold, so a request never sees the state half reset.
            synchronized (ServidorPhp.class) {
                Function<Peticion, Respuesta> ruteo = rutas.get(ruta);
                if (ruteo != null) respuesta = ruteo.apply(peticion);
                else if (archivos.containsKey(ruta)) respuesta = new Respuesta(200, "image/png", archivos.get(ruta));
                else respuesta = error(404, "No existe " + ruta);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            respuesta = error(500, "Error del servidor: " + e);
        }
        intercambio.getResponseHeaders().add("Content-Type", respuesta.tipo);
        intercambio.sendResponseHeaders(respuesta.estado, respuesta.cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(respuesta.cuerpo);
        }
    }

    private static final class Respuesta {
        final int estado;
        final String tipo;
        final byte[] cuerpo;

        Respuesta(int estado, String tipo, byte[] cuerpo) {
            this.estado = estado;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }
    }

    /** Los campos de una petición: de la consulta, del formulario o de las partes multipart. */
    private static final class Peticion {
        final Map<String, String> campos = new HashMap<>();
        final Map<String, byte[]> archivos = new HashMap<>();

        Peticion(HttpExchange intercambio) throws IOException {
            // Query fields are read first, so a body field with the same name replaces the query
            // value.
            leerFormulario(intercambio.getRequestURI().getRawQuery());
            byte[] cuerpo = intercambio.getRequestBody().readAllBytes();
            String tipo = String.valueOf(intercambio.getRequestHeaders().getFirst("Content-Type"));
            if (tipo.startsWith("multipart/form-data")) leerMultipart(cuerpo, tipo.substring(tipo.indexOf("boundary=") + 9));
            else leerFormulario(new String(cuerpo, StandardCharsets.UTF_8));
        }

        String texto(String campo) {
            return campos.getOrDefault(campo, "").trim();
        }

        int entero(String campo) {
            try {
                return Integer.parseInt(texto(campo));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        private void leerFormulario(String formulario) {
            if (formulario == null || formulario.isEmpty()) return;
            for (String par : formulario.split("&")) {
                int igual = par.indexOf('=');
                if (igual < 0) continue;
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }

        private void leerMultipart(byte[] cuerpo, String limite) {
            // ISO-8859-1 maps each byte to one char and back, so file bytes come through the
            // string split unchanged; text fields are then decoded again as UTF-8.
            String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
            for (String parte : texto.split("--" + java.util.regex.Pattern.quote(limite))) {
                int finCabecera = parte.indexOf("\r\n\r\n");
                if (finCabecera < 0) continue;
                String cabecera = parte.substring(0, finCabecera);
                String contenido = parte.substring(finCabecera + 4);
                if (contenido.endsWith("\r\n")) contenido = contenido.substring(0, contenido.length() - 2);
                java.util.regex.Matcher nombre = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(cabecera);
                if (!nombre.find()) continue;
                byte[] bytes = contenido.getBytes(StandardCharsets.ISO_8859_1);
                if (cabecera.contains("filename=")) archivos.put(nombre.group(1), bytes);
                else campos.put(nombre.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
