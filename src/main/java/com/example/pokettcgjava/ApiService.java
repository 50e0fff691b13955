/*
 * Declares the Retrofit endpoints for tournaments, user registration and profile, prizes, the
 * cart, notifications and redemption lookup. Each method only builds a Call, and nothing is sent
 * until the caller runs execute or enqueue on it. Paths are relative and resolve against the
 * Retrofit instance's base URL. Methods marked FormUrlEncoded post their Field arguments as a form
 * body, while the GET methods send no parameters.
 */
package com.example.pokettcgjava;

import com.example.pokettcgjava.model.CanjeDetalleResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    @GET("obtener_torneos.php")
    Call<TorneosResponse> obtenerTorneos();

    /**
     * All eight values travel as text form fields, and Retrofit leaves out any field whose
     * argument is null instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("register.php")
    Call<RespuestaRegistro> registrarUsuario(
            @Field("nombre") String nombre,
            @Field("apellido") String apellido,
            @Field("nicknamepoke") String nicknamepoke,
            @Field("email") String email,
            @Field("password") String password,
            @Field("whatsapp") String whatsapp,
            @Field("id_poke") String id_poke,
            @Field("anio_nacimiento") String anio_nacimiento
    );

    @FormUrlEncoded
    @POST("get_user_data.php")
    Call<UserResponse> getUserData(@Field("id_usuario") int idUsuario);


    /**
     * The FieldMap entries go into the same form body as metodo and id_usuario, and a null key or
     * value in the map makes Retrofit throw while building the request.
     */
    @FormUrlEncoded
    @POST("confirmar_carrito.php")
    Call<CanjeResponse> confirmarCanjeConEntrega(
            @Field("metodo") String metodo,
            @Field("id_usuario") int idUsuario,
            @FieldMap Map<String, String> datosEntregaAD
    );

    @GET("obtener_premios.php")
    Call<PremiosResponse> getPremios();

    /**
     * A Void result discards the response body, so callers can judge success only from the HTTP
     * status code.
     */
    @FormUrlEncoded
    @POST("agregar_producto_carrito.php")
    Call<Void> agregarProductoCarrito(
            @Field("id_carrito") int idCarrito,
            @Field("id_usuario") int idUsuario,
            @Field("id_premio") int idPremio,
            @Field("cantidad") int cantidad
    );

    @FormUrlEncoded
    @POST("obtener_carrito_usuario.php")
    Call<CarritoResponse> obtenerProductosCarrito(@Field("id_usuario") int idUsuario);

    @FormUrlEncoded
    @POST("actualizar_carrito.php")
    Call<Void> actualizarCantidadCarrito(
            @Field("id_carrito") int idCarrito,
            @Field("id_premio") int idPremio,
            @Field("cantidad") int cantidad
    );

    @FormUrlEncoded
    @POST("verificar_o_crear_carrito.php")
    Call<IdCarritoResponse> verificarOCrearCarrito(@Field("id_usuario") int idUsuario);

    @FormUrlEncoded
    @POST("obtener_notificaciones_usuario.php")
    Call<NotificacionesResponse> obtenerNotificaciones(@Field("id_usuario") int idUsuario);

    @FormUrlEncoded
    @POST("marcar_notificacion_leida.php")
    Call<Void> marcarNotificacionLeida(@Field("id") int idNotificacion);

    @FormUrlEncoded
    @POST("eliminar_notificacion.php")
    Call<Void> eliminarNotificacion(@Field("id") int idNotificacion);

    @FormUrlEncoded
    @POST("obtener_notificaciones_no_leidas.php")
    Call<CantidadNotificacionesResponse> obtenerCantidadNoLeidas(
            @Field("id_usuario") int idUsuario
    );
    @FormUrlEncoded
    @POST("obtener_datos_canje.php")
    Call<CanjeDetalleResponse> obtenerDatosCanje(
            @Field("qr_generado") String qrGenerado
    );
}
