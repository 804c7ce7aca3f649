package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import org.joml.Matrix4f;

/** El mapa abierto: arte de fondo, niebla, marcadores que distinguen lo descubierto, zoom hacia
 *  el cursor y nombres según el zoom. */
final class PantallaMapa extends Screen {

    private static final int ICONO = 32;
    private static final int HOJA = 10 * ICONO;            // la tira de íconos: diez casillas de 32

    private static final double ZOOM_MAX = 0.35;
    private static final float ABRIR_NS = 450_000_000f;
    private static final float CERRAR_NS = 230_000_000f;           // la hoja se recoge más rápido
    private static final float BORDE = 0.07f;                 // franja del borde que se desvanece
    private static final ResourceLocation FONDO =
            new ResourceLocation("belrebex", "shaders/post/mapa_fondo.json");
    /** El papel del fondo cuando no hay difuminado y de la hoja que se despliega. */
    static final ResourceLocation PAPEL = new ResourceLocation("belrebex", "textures/mapa/papel.png");
    /**
     * Static, so the filters persist across reopenings of the map within the session.
     */
    static boolean verEstatuas = true;
    static boolean verPiedras = true;
    static boolean verJefes = true;
    static boolean verGuardianes = true;

    private record Marca(Object que, float x, float y, float radio) {}

    private final Mapa mapa = Mapa.INSTANCIA;
    private double cx, cz;      // centro en coordenadas del mundo
    private double escala;      // píxeles por bloque
    private double minimo;
    private Object elegido;     // Punto o Jefe
    private final List<Marca> marcas = new ArrayList<>();
    private net.minecraft.client.gui.components.Button viajar;
    private double apretoX, apretoY;   // dónde se apretó, para separar click de arrastre
    private boolean arrastro;
    private boolean primera = true;
    private long abierto;                 // 0 hasta el primer cuadro dibujado
    private long cerrandoDesde = -1;      // el instante en que empezó a cerrarse; -1 si no
    private boolean difuminado;           // el fondo se difuminó con el shader pensado para esto
    /** Si no es nulo, fija el progreso de la animación. */
    static Float congelar;

    /** Suena el efecto de la interfaz con el tono dado. */
    private static void sonar(float tono) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, tono));
    }

    PantallaMapa() { super(Component.m_237113_("Mapa")); }

    /**
     * Pone el shader de desenfoque sobre el juego, cargándolo por reflexión. Si ya hay otro efecto
     * encendido o la carga falla, devuelve false y se dibuja el papel.
     */
    private boolean difuminar() {
        net.minecraft.client.renderer.GameRenderer visor = Minecraft.m_91087_().f_91063_;
        // Another post effect is already active, so it is left alone and the paper background is
        // used.
        if (visor.m_109149_() != null) return false;
        try {
            java.lang.reflect.Method metodo = net.minecraftforge.fml.util.ObfuscationReflectionHelper
                    .findMethod(net.minecraft.client.renderer.GameRenderer.class, "m_109128_",
                            new Class<?>[]{ResourceLocation.class});
            metodo.invoke(visor, FONDO);
            // Success is judged by reading the effect back rather than by the call returning.
            return visor.m_109149_() != null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LogUtils.getLogger().warn(
                    "belrebex: no se pudo difuminar el fondo del mapa; va papel", e);
            return false;
        }
    }

    @Override
    public void m_7861_() {
        // Only an effect this screen applied is shut down, so a foreign effect that blocked the
        // blur survives.
        if (difuminado) {
            Minecraft.m_91087_().f_91063_.m_109086_();      // que el juego vuelva a lo suyo
            difuminado = false;
        }
        super.m_7861_();
    }

    @Override
    public void m_7379_() {
        // Closing is deferred: this only records the start time, and the screen is actually left
        // in the render method once progreso() reaches 0. Repeated close requests while folding
        // are ignored, so the sound plays once.
        if (cerrandoDesde < 0) {
            cerrandoDesde = System.nanoTime();
            sonar(1.25f);                       // la hoja al doblarse de vuelta
        }
    }

    /** 0‑1 de la apertura o el cierre; al cerrar vuelve a 0 y recién ahí sale de verdad. */
    private float progreso() {
        if (congelar != null) return congelar;
        long ahora = System.nanoTime();
        float t = Math.min(1f, (ahora - abierto) / ABRIR_NS);
        // While closing, the value falls from 1 to 0 over CERRAR_NS and never rises above the
        // opening progress. A close that starts mid-opening therefore folds back from where the
        // sheet was. Example: 115 ms into a close, 1 − 115/230 = 0.5. The result can go below 0,
        // and the render method treats t <= 0 as the end of the close.
        if (cerrandoDesde >= 0) t = Math.min(t, 1f - (ahora - cerrandoDesde) / CERRAR_NS);
        return t;
    }

    /** Arranca rápido y frena al llegar. */
    private static float suave(float t) {
        float u = 1f - Math.max(0f, Math.min(1f, t));
        return 1f - u * u * u;
    }

    /** Llega un poco por encima antes de asentarse, como la hoja que rebota al caer. */
    private static float rebote(float t) {
        t = Math.max(0f, Math.min(1f, t));
        final float c = 1.4f;
        float u = t - 1f;
        // Starts at 0 for t = 0, overshoots above 1 and settles at exactly 1 for t = 1. Example: t
        // = 0.8 gives u = −0.2 and 1 − 0.0192 + 0.056 ≈ 1.037. So the sheet briefly grows taller
        // than the screen.
        return 1f + (c + 1f) * u * u * u + c * u * u;
    }

    @Override
    protected void m_7856_() {
        mapa.cargar();             // si no carga, se muestra el aviso
        if (!mapa.cargado) return;
        // The scale at which the whole map fits, leaving 40 px for the top and bottom bars. It is
        // the lower bound for every zoom. If it exceeds ZOOM_MAX, every clamp resolves to minimo.
        minimo = Math.min(f_96543_ / (double) mapa.bloquesX(), (f_96544_ - 40) / (double) mapa.bloquesZ());
        // Init runs again on every resize. Only the first run resets zoom and centre, requests
        // data, plays the opening sound and applies the blur. Widgets are rebuilt each time.
        // Initial zoom example: a 900‑px‑wide screen gives 900/4500 = 0.2 px per block.
        if (primera) {
            primera = false;
            // zoom inicial según el ancho de la pantalla
            escala = Math.max(minimo, Math.min(ZOOM_MAX, f_96543_ / 4500.0));
            centrarEnJugador();
            CanalMapa.enviar("pedir");          // pide los datos al server
            abierto = 0;
            sonar(1.0f);                       // al abrir
            difuminado = difuminar();
        }
        TextureManager texturas = Minecraft.m_91087_().m_91097_();
        texturas.m_118506_(Mapa.ARTE).m_117960_(true, false);
        texturas.m_118506_(Mapa.ICONOS).m_117960_(true, false);

        // los filtros de marcadores
        int y = 38;
        y = filtro(y, "Estatuas", () -> verEstatuas, v -> verEstatuas = v);
        y = filtro(y, "Piedras", () -> verPiedras, v -> verPiedras = v);
        y = filtro(y, "Jefes", () -> verJefes, v -> verJefes = v);
        y = filtro(y, "Guardianes", () -> verGuardianes, v -> verGuardianes = v);
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(
                        Component.m_237113_("Ir a donde estoy"), b -> centrarEnJugador())
                .m_252987_(8, y + 4, 100, 16).m_253136_());
        viajar = m_142416_(
                net.minecraft.client.gui.components.Button.m_253074_(Component.m_237113_("Viajar"), b -> {
                    if (elegido instanceof Mapa.Punto p) {
                        CanalMapa.enviar("viajar " + p.id());
                        m_7379_();          // se cierra al viajar
                    }
                }).m_252987_(f_96543_ - 158, 120, 146, 20).m_253136_());
        // The travel button is hidden here and shown only by panel when the selected point allows
        // travel.
        viajar.f_93624_ = false;
    }

    // Un botón que alterna un filtro de marcadores; el estado vive en memoria.
    private int filtro(int y, String nombre, java.util.function.BooleanSupplier ver,
                       java.util.function.Consumer<Boolean> poner) {
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(
                        etiqueta(nombre, ver.getAsBoolean()),
                        boton -> {
                            poner.accept(!ver.getAsBoolean());
                            boton.m_93666_(etiqueta(nombre, ver.getAsBoolean()));
                        })
                .m_252987_(8, y, 100, 16).m_253136_());
        return y + 18;
    }

    private static net.minecraft.network.chat.Component etiqueta(String nombre, boolean si) {
        return Component.m_237113_((si ? "§a● §f" : "§8● §7") + nombre);
    }

    private void centrarEnJugador() {
        var yo = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (yo != null && enElMundo()) { cx = yo.m_20185_(); cz = yo.m_20189_(); }
        else { cx = mapa.origenX + mapa.bloquesX() / 2.0; cz = mapa.origenZ + mapa.bloquesZ() / 2.0; }
    }

    private static boolean enElMundo() {
        var yo = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        return yo != null && yo.m_9236_().m_46472_() == net.minecraft.world.level.Level.f_46428_;
    }

    @Override
    public boolean m_7043_() { return false; }

    // --- mundo → pantalla --------------------------------------------------------------

    private float px(double x) { return (float) (f_96543_ / 2.0 + (x - cx) * escala); }
    private float py(double z) { return (float) (f_96544_ / 2.0 + (z - cz) * escala); }

    private void fondo(GuiGraphics g, float t) {
        if (difuminado) {
            // tinte oscuro sobre el fondo difuminado
            g.m_280509_(0, 0, f_96543_, f_96544_, (int) (0x70 * t) << 24 | 0x0E1620);
        } else {
            RenderSystem.setShaderColor(1, 1, 1, t);
            g.m_280163_(PAPEL, 0, 0, 0, 0, f_96543_, f_96544_, 256, 256);
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
        int sombra = (int) (0x66 * t) << 24;
        g.m_280024_(0, 0, f_96543_, 40, sombra, 0);                        // sombra arriba y abajo
        g.m_280024_(0, f_96544_ - 40, f_96543_, f_96544_, 0, sombra);
    }

    /** Mientras la animación no terminó, dibuja la hoja que se despliega (o se recoge), recorta a
     *  ella lo que sigue y lo escala. Devuelve si se subió el recorte que luego hay que quitar. */
    private boolean hoja(GuiGraphics g, float t) {
        if (t >= 1f) return false;
        // Width reaches full size at t = 0.55. Height only starts growing at t = 0.25 and follows
        // the overshooting curve until t = 1.
        float sx = 0.22f + 0.78f * suave(t / 0.55f);   // de tarjeta angosta a hoja llena
        float sy = 0.03f + 0.97f * Math.max(0f, rebote((t - 0.25f) / 0.75f));
        float mitadX = f_96543_ * sx / 2f, mitadY = f_96544_ * sy / 2f;
        int x0 = Math.round(f_96543_ / 2f - mitadX), x1 = Math.round(f_96543_ / 2f + mitadX);
        int y0 = Math.round(f_96544_ / 2f - mitadY), y1 = Math.round(f_96544_ / 2f + mitadY);
        // el papel y su sombra se desvanecen en el último tramo
        float papel = 1f - Math.max(0f, (t - 0.7f) / 0.3f);
        // The paper and its shadow stay opaque until t = 0.7, then fade linearly to 0 at t = 1,
        // leaving only the map art.
        g.m_280509_(x0 + 3, y0 + 4, x1 + 3, y1 + 4, (int) (0x55 * papel) << 24);    // la sombra
        RenderSystem.setShaderColor(1, 1, 1, papel);
        g.m_280163_(PAPEL, x0, y0, 0, 0, x1 - x0, y1 - y0, 256, 256);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // recorta el contenido al interior de la hoja
        g.m_280588_(x0 + 2, y0 + 2, x1 - 2, y1 - 2);
        PoseStack pose = g.m_280168_();
        // Scales about the screen centre: translate to the centre, scale, translate back. The map
        // shrinks with the sheet instead of toward the corner. These transforms land on the pose
        // pushed by the caller and disappear when it pops.
        pose.m_252880_(f_96543_ / 2f, f_96544_ / 2f, 0);
        pose.m_85841_(sx, sy, 1f);
        pose.m_252880_(-f_96543_ / 2f, -f_96544_ / 2f, 0);
        // True means a scissor was pushed. The caller must pop it after popping the pose, or
        // clipping would leak into the title and widgets.
        return true;
    }

    /** Dibuja una textura en 3×3 celdas: el centro con el alfa dado y los bordes desvanecidos
     *  hasta transparente. */
    private static void lamina(GuiGraphics g, ResourceLocation tex, float x0, float y0, float x1, float y1, float alfa) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // BORDE of each side fades. On a 1000‑px‑wide map that is 70 px, and the UV uses the same
        // fraction so the texture is not distorted in the border cells.
        float bx = (x1 - x0) * BORDE, by = (y1 - y0) * BORDE;
        float[] xs = {x0, x0 + bx, x1 - bx, x1};
        float[] ys = {y0, y0 + by, y1 - by, y1};
        float[] uv = {0f, BORDE, 1f - BORDE, 1f};

        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) {
            // solo los vértices interiores son opacos
            int[][] esquinas = {{i, j}, {i, j + 1}, {i + 1, j + 1}, {i + 1, j}};
            for (int[] e : esquinas) {
                // Only the four vertices of the inner rectangle carry alfa. Outer vertices have
                // alpha 0, and interpolation across the border quads produces the fade.
                boolean adentro = (e[0] == 1 || e[0] == 2) & (e[1] == 1 || e[1] == 2);
                b.m_252986_(m, xs[e[0]], ys[e[1]], 0f).m_7421_(uv[e[0]], uv[e[1]])
                        .m_85950_(1f, 1f, 1f, adentro ? alfa : 0f).m_5752_();
            }
        }
        // Blend stays enabled after this, and the caller resets the shader colour itself.
        BufferUploader.m_231202_(b.m_231175_());
        // el blend queda prendido
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        // abierto stays 0 until the first frame, so the opening time counts from the first draw
        // rather than from init. It is set before progreso() reads it. Otherwise the huge elapsed
        // time would make t jump straight to 1.
        if (abierto == 0) {
            // prepara la niebla y el arte antes de empezar a contar
            if (mapa.cargado) { mapa.niebla(); net.minecraft.client.Minecraft.m_91087_().m_91097_().m_118506_(Mapa.ARTE); }
            abierto = System.nanoTime();
        }
        float t = progreso();
        // This is the only place the screen really goes away. Without this check, a close request
        // would leave the map drawn folded forever.
        if (cerrandoDesde >= 0 && t <= 0f) {                          // la hoja se recogió del todo
            net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
            return;
        }
        // los widgets se ven recién con la hoja completa, y no mientras se cierra
        boolean listo = t >= 1f && cerrandoDesde < 0;
        // Every widget except the travel button follows the animation state. Its visibility
        // belongs to panel.
        for (net.minecraft.client.gui.components.Renderable r : f_169369_)
            if (r instanceof net.minecraft.client.gui.components.AbstractWidget w && w != viajar)
                w.f_93624_ = listo;
        // Background reaches full strength at t = 0.625.
        fondo(g, Math.min(1f, t * 1.6f));
        if (!mapa.cargado) {
            g.m_280137_(f_96547_, "No se pudo cargar el mapa.", f_96543_ / 2, f_96544_ / 2, 0xFFFFFF);
            super.m_88315_(g, mx, my, parcial);
            return;
        }
        // A requested centre is consumed once. Clearing it keeps later frames from snapping back
        // to the point.
        if (mapa.abrirEn != null) {                   // abrir centrado en un punto pedido
            Mapa.Punto p = mapa.puntos.get(mapa.abrirEn);
            if (p != null) { cx = p.x(); cz = p.z(); elegido = p; }   // el panel con su botón ya sale
            mapa.abrirEn = null;
        }

        // todo el contenido va dentro de la transformación de la hoja
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        boolean recorte = hoja(g, t);
        // The map art fades in between t = 0.1 and about t = 0.55.
        float alfa = Math.max(0f, Math.min(1f, (t - 0.1f) * 2.2f));     // el arte aparece con la hoja
        float x0 = px(mapa.origenX), y0 = py(mapa.origenZ);
        float x1 = px(mapa.origenX + mapa.bloquesX()), y1 = py(mapa.origenZ + mapa.bloquesZ());

        lamina(g, Mapa.ARTE, x0, y0, x1, y1, alfa);
        ResourceLocation niebla = mapa.niebla();
        if (niebla != null) lamina(g, niebla, x0, y0, x1, y1, alfa);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        nombres(g);

        // los marcadores aparecen por capas según el zoom
        marcas.clear();
        // Example: escala 0.015 gives 0.5, clamped to 0.6. Icons never shrink below 60% of their
        // size.
        float chico = (float) Math.max(0.6, Math.min(1.0, escala / 0.03));  // achica con el zoom lejos
        float aPiedras = capa(2.2, 3.2);
        float aGuardianes = capa(1.7, 2.4);
        float aJefes = capa(1.25, 1.7);
        // estatuas y piedras; el elegido va siempre nítido
        if (verPiedras || verEstatuas) for (var p : mapa.puntos.values()) {
            // Statues and the selected marker ignore the zoom layering and are always fully
            // opaque.
            float a = p.estatua() || p == elegido ? 1f : aPiedras;
            if (!(p.estatua() ? verEstatuas : verPiedras)) continue;
            if (a <= 0 || !mapa.claro(p.x(), p.z())) continue;
            int i = p.estatua()     ? (p.descubierto() ? 0 : 2)   //  0 estatua, 2 gris
                                    : (p.descubierto() ? 1 : 3);  //  1 visitada, 3 virgen
            float lado = (p.estatua() ? 18 : 13) * chico * (0.7f + 0.3f * a);
            g.m_280246_(1, 1, 1, a);
            icono(g, i, px(p.x()), py(p.z()), lado, 0);
            g.m_280246_(1, 1, 1, 1);
            // Only markers more than half faded in can be hovered or clicked.
            if (a > 0.5f) marcas.add(new Marca(p, px(p.x()), py(p.z()), lado / 2 + 1));
        }
        for (var j : mapa.jefes) {     // 4 jefe, 5 guardián, 6 vencido, 7 bloqueado
            float a = j == elegido ? 1f : (j.principal() ? aJefes : aGuardianes);
            if (!(j.principal() ? verJefes : verGuardianes)) continue;
            if (a <= 0 || !mapa.claro(j.x(), j.z())) continue;
            float lado = (j.principal() ? 17 : 13) * chico * (0.7f + 0.3f * a);
            float x = px(j.x()), y = py(j.z());
            if (j.estado() == 'p') g.m_280246_(0.55f, 0.57f, 0.62f, 0.85f * a); // próximamente: gris
            else                   g.m_280246_(1, 1, 1, a);    // los demás van a color
            icono(g, j.principal() ? 4 : 5, x, y, lado, 0);
            // Reset to white before the status stamp so it is not tinted grey along with an
            // upcoming boss.
            g.m_280246_(1, 1, 1, a);
            // el sello del estado, chico en la esquina
            if (j.estado() == 'v' || j.estado() == 'b')
                icono(g, j.estado() == 'v' ? 6 : 7, x + lado * 0.38f, y + lado * 0.38f, lado * 0.55f, 0);
            g.m_280246_(1, 1, 1, 1);
            if (a > 0.5f) marcas.add(new Marca(j, x, y, lado / 2 + 1));
        }
        brujula(g);
        if (elegido != null) {
            float[] e = donde(elegido);
            icono(g, 9, e[0], e[1], 24, 0);           // la pin sobre lo elegido
        }
        var yo = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (yo != null && enElMundo())
            icono(g, 8, px(yo.m_20185_()), py(yo.m_20189_()), 14, yo.m_146908_() + 180);

        pose.m_85849_();
        if (recorte) g.m_280618_();
        // Hover and click targets are cleared while the sheet animates, so nothing can be selected
        // or hovered before the map settles.
        if (!listo) {
            // plegada y subiendo: ni botones ni panel; el título recién al asentarse
            marcas.clear();
            viajar.f_93624_ = false;
            return;
        }

        // título y progreso
        g.m_280509_(0, 0, f_96543_, 28, 0x9910161E);
        g.m_280056_(f_96547_, "§lMapa de BELREBEX", 10, 6, 0xFFFFFF, true);
        String debajo = !mapa.recibido ? "§7Se llena en el server de BELREBEX"
                : "§7Explorado: §f" + mapa.porcentaje() + "%  §7· Puntos de viaje: §f"
                + descubiertos() + " §7de §f" + mapa.puntos.size();
        g.m_280056_(f_96547_, debajo, 10, 17, 0xFFFFFF, false);
        g.m_280137_(f_96547_, "§7Arrastra para moverte · Rueda: acercar · Clic en un punto",
                f_96543_ / 2, f_96544_ - 12, 0xFFFFFF);

        panel(g);                                     // arriba, bajo el título
        super.m_88315_(g, mx, my, parcial);           // widgets

        Marca m = encima(mx, my);
        if (m != null && m.que != elegido) g.m_280666_(f_96547_, lineas(m.que), mx, my);
    }

    /** Si la brújula está activa, marca el rumbo a la subregión sin pisar más cercana.
     *  Se llama dentro de la transformación de la hoja. */
    private void brujula(GuiGraphics g) {
        var yo = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (yo == null || !enElMundo() || !mapa.recibido || !EfectosArbol.brujula()) return;
        Mapa.Lugar cerca = null;
        double mejor = Double.MAX_VALUE;
        for (var l : mapa.subregiones.values()) {
            if (mapa.pisadas.contains(l.id())) continue;
            // Distances stay squared until the label. Targets within 48 blocks are skipped so the
            // pin points past what the player is standing on.
            double dx = l.x() - yo.m_20185_(), dz = l.z() - yo.m_20189_();
            // se ignoran las que están a menos de 48 bloques
            if (dx * dx + dz * dz > 48.0 * 48.0 && dx * dx + dz * dz < mejor) {
                mejor = dx * dx + dz * dz;
                cerca = l;
            }
        }
        if (cerca == null) return;
        float latido = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 260.0));
        float ox = px(yo.m_20185_()), oy = py(yo.m_20189_());
        float x = px(cerca.x()), y = py(cerca.z());
        // si queda fuera de la vista, la pin se frena en el borde
        float margen = 24;
        float fraccion = 1f;
        // Shortens the player‑to‑target segment so the pin stops inside the margins. The top bound
        // adds the 28‑px title bar, and the bottom bound adds 24 px for the hint line.
        if (x < margen) fraccion = Math.min(fraccion, (margen - ox) / (x - ox));
        if (x > f_96543_ - margen) fraccion = Math.min(fraccion, (f_96543_ - margen - ox) / (x - ox));
        if (y < 28 + margen) fraccion = Math.min(fraccion, (28 + margen - oy) / (y - oy));
        if (y > f_96544_ - margen - 24) fraccion = Math.min(fraccion, (f_96544_ - margen - 24 - oy) / (y - oy));
        boolean afuera = fraccion < 1f;
        // A negative fraction happens when the player marker is itself outside the margins.
        // Clamping to 0 puts the pin on the player instead of the opposite side.
        x = ox + (x - ox) * Math.max(0f, fraccion);
        y = oy + (y - oy) * Math.max(0f, fraccion);
        float largo = (float) Math.hypot(x - ox, y - oy);
        // Shifts the dots by 0–9 px every 60 ms so they appear to march toward the target. Dots
        // stop 10 px short of the pin.
        int corrido = (int) ((System.currentTimeMillis() / 60) % 10);
        for (float d = 14 + corrido; d < largo - 10; d += 10) {
            int qx = Math.round(ox + (x - ox) * d / largo);
            int qy = Math.round(oy + (y - oy) * d / largo);
            g.m_280509_(qx - 1, qy - 1, qx + 1, qy + 1, 0xC0C9A8FF);
        }
        g.m_280246_(0.72f, 0.58f, 1, 0.75f + 0.25f * latido);
        icono(g, 9, x, y, (afuera ? 16 : 20) + 6 * latido, 0);
        g.m_280246_(1, 1, 1, 1);
        String s = "Sin descubrir · " + Math.round(Math.sqrt(mejor)) + " bloques";
        float medio = f_96547_.m_92895_(s) * 0.8f / 2 + 4;
        // The label, drawn at 0.8 scale, is clamped horizontally so it never leaves the screen.
        texto(g, s, Math.max(medio, Math.min(f_96543_ - medio, x)), y + 17, 0.8f, 0xC9A8FF);
    }

    private int descubiertos() {
        int n = 0;
        for (var p : mapa.puntos.values()) if (p.descubierto()) n++;
        return n;
    }

    /** Un ícono de la tira, centrado en (x,y), de lado en píxeles y girado giro grados. */
    private void icono(GuiGraphics g, int i, float x, float y, float lado, float giro) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        if (giro != 0) pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(giro));
        pose.m_85841_(lado / ICONO, lado / ICONO, 1);
        // Icon index i selects a 32‑px cell in a 320‑px strip, so only 0–9 are valid. The −16
        // offset is half a cell, which centres the icon on (x, y).
        g.m_280163_(Mapa.ICONOS, -16, -16, i * ICONO, 0, ICONO, ICONO, HOJA, ICONO);
        pose.m_85849_();
    }

    /** Un texto con sombra centrado en (x,y), escalado por tam. */
    private void texto(GuiGraphics g, String s, float x, float y, float tam, int color) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(tam, tam, 1);
        // 9: alto de línea de la fuente
        g.m_280056_(f_96547_, s, -f_96547_.m_92895_(s) / 2, -9 / 2, color, true);
        pose.m_85849_();
    }

    /** Aparición gradual de una capa según el zoom relativo al mínimo: 0 por debajo de desde,
     *  1 por encima de hasta. */
    private float capa(double desde, double hasta) {
        // f is the zoom as a multiple of the fit‑all zoom. Example for stones (2.2–3.2): at f =
        // 2.7 the layer is half visible. Before minimo is set, layers count as fully visible.
        double f = minimo <= 0 ? hasta : escala / minimo;
        return (float) Math.max(0, Math.min(1, (f - desde) / (hasta - desde)));
    }

    /** Los nombres: los mares y las regiones siempre (las sin descubrir como ???); las
     *  subregiones pisadas recién cuando el zoom alcanza. */
    private void nombres(GuiGraphics g) {
        // Example: escala 0.1 gives 0.9. Names scale with zoom between 0.8 and 1.6.
        float tam = (float) Math.max(0.8, Math.min(1.6, escala * 9.0));
        for (var m : mapa.mares) texto(g, "§o" + m.nombre(), px(m.x()), py(m.z()), tam * 0.8f, 0xA8D8EE);
        if (escala >= 0.07) for (var l : mapa.subregiones.values()) {
            if (!mapa.pisadas.contains(l.id())) continue;
            texto(g, l.nombre(), px(l.x()), py(l.z()) + 10, Math.min(1.1f, tam * 0.75f), 0xF2EFE9);
        }
        for (var r : mapa.regiones.values()) {
            boolean ya = mapa.regionDescubierta(r.id());
            texto(g, ya ? "§l" + r.nombre() : "???", px(r.x()), py(r.z()) - 16,
                    tam * (ya ? 1.15f : 0.8f), ya ? r.color() : 0x8A93A0);
        }
    }

    // --- elegido / marcadores ----------------------------------------------------------

    private float[] donde(Object que) {
        if (que instanceof Mapa.Punto p) return new float[]{px(p.x()), py(p.z())};
        var j = (Mapa.Jefe) que;
        return new float[]{px(j.x()), py(j.z())};
    }

    private String nombre(Mapa.Punto p) {
        if (p.estatua()) {
            // Statue ids are one character followed by the region number, and stone ids yield
            // their place number once non‑digits are stripped. Both must parse as int.
            var r = mapa.regiones.get(Integer.parseInt(p.id().substring(1)));
            return "Estatua de Ohm" + (r == null ? "" : " · " + r.nombre());
        }
        var l = mapa.subregiones.get(Integer.parseInt(p.id().replaceAll("[^0-9]", "")));
        return "Piedra de Ohm" + (l == null ? "" : " · " + l.nombre());
    }

    private List<Component> lineas(Object que) {
        List<Component> l = new ArrayList<>();
        if (que instanceof Mapa.Punto p) {
            l.add(Component.m_237113_((p.estatua() ? "§6" : "§b") + nombre(p)));
            if (!p.descubierto()) l.add(Component.m_237113_("§7Sin descubrir: ve hasta ella y tócala"));
            else if (!enElMundo()) l.add(Component.m_237113_("§7Solo se viaja desde el mundo"));
            else l.add(Component.m_237113_("§aClic para viajar"));
        } else if (que instanceof Mapa.Jefe j) {
            l.add(Component.m_237113_((j.estado() == 'p' ? "§7☠ " : (j.principal() ? "§c☠ " : "§d☠ ")) + nombre(j)));
            l.add(Component.m_237113_("§7" + (j.principal() ? "Jefe de región" : "Guardián")));
            String s = switch (j.estado()) {
                case 'b' -> "§7Bloqueado: sigue el camino de los jefes";
                case 'v' -> "§aVencido";
                case 'p' -> "§7Próximamente";
                default  -> "§eDisponible: ve a su altar";
            };
            l.add(Component.m_237113_(s));
        }
        return l;
    }

    private String nombre(Mapa.Jefe j) {
        // "-" means no explicit name. The name is then derived from the id, and the raw id is
        // shown if the id is not numeric.
        if (!j.nombre().equals("-")) return j.nombre();
        try {
            if (j.principal()) {
                var r = mapa.regiones.get(Integer.parseInt(j.id().substring(1)));
                return "Jefe de " + (r == null ? "esta región" : r.nombre());
            }
            var l = mapa.subregiones.get(Integer.parseInt(j.id()));
            return "Guardián de " + (l == null ? "este lugar" : l.nombre());
        } catch (NumberFormatException e) { return j.id(); }
    }

    /** La tarjeta de lo elegido, a la derecha bajo el título, con el botón «Viajar» cuando se
     *  puede viajar. */
    private void panel(GuiGraphics g) {
        // Hidden every frame first, so the button disappears as soon as the selection stops
        // allowing travel.
        viajar.f_93624_ = false;
        if (elegido == null) return;
        int x0 = f_96543_ - 166, y0 = 36;
        List<Component> l = lineas(elegido);
        boolean puede = elegido instanceof Mapa.Punto p && p.descubierto() && p.hecho() && enElMundo() && mapa.recibido;
        int renglones = 0;
        for (var c : l) renglones += f_96547_.m_92923_(c, 146).size();
        // Height: 12 px padding, 10 px per wrapped line at 146 px width, and 28 px more when the
        // button fits. Example: 3 lines without the button gives 42 px.
        int alto = 12 + renglones * 10 + (puede ? 28 : 0);
        g.m_280509_(x0, y0, f_96543_ - 6, y0 + alto, 0xF010161E);
        g.m_280509_(x0, y0, f_96543_ - 6, y0 + 1, 0xFFE3AC44);
        int y = y0 + 8;
        for (var c : l) {
            g.m_280554_(f_96547_, c, x0 + 8, y, 146, 0xFFFFFF);
            y += f_96547_.m_92923_(c, 146).size() * 10;
        }
        if (puede) {
            viajar.m_253211_(y + 4);
            viajar.f_93624_ = true;
        }
    }

    private Marca encima(double mx, double my) {
        Marca mejor = null;
        double d = Double.MAX_VALUE;
        for (Marca m : marcas) {
            double dx = mx - m.x, dy = my - m.y, dd = dx * dx + dy * dy;
            // Among markers whose radius contains the cursor, the nearest centre wins. Overlaps
            // resolve to the closest.
            if (dd <= m.radio * m.radio && dd < d) { d = dd; mejor = m; }
        }
        return mejor;
    }

    // --- entrada -----------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        if (super.m_6375_(mx, my, boton)) return true;     // un botón se queda el click
        apretoX = mx;
        apretoY = my;
        arrastro = false;
        // All clicks are consumed, and selection is decided on release so a drag can be told apart
        // from a click.
        return true;                                       // el resto del lienzo lo toma el mapa
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        // A drag starts after more than 3 px of combined horizontal and vertical movement, and
        // stays a drag until release. Pixel deltas are divided by escala to become blocks.
        if (boton == 0 && (arrastro || Math.abs(mx - apretoX) + Math.abs(my - apretoY) > 3)) {
            arrastro = true;
            cx -= dx / escala;             // el mapa sigue al arrastre
            cz -= dy / escala;
            limitar();
            return true;
        }
        return super.m_7979_(mx, my, boton, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // A release over the visible travel button must not change the selection, or pressing it
        // would deselect first.
        if (boton == 0 && !arrastro && (viajar == null || !viajar.f_93624_ || !viajar.m_5953_(mx, my))) {
            Marca m = encima(mx, my);
            elegido = m == null ? null : m.que;     // nulo si fue afuera (deselecciona)
        }
        arrastro = false;
        return super.m_6348_(mx, my, boton);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (!mapa.cargado) return false;
        // The world point under the cursor is computed before and restored after the zoom, so it
        // stays fixed. Each wheel step multiplies the zoom by 1.2 within [minimo, ZOOM_MAX].
        double wx = cx + (mx - f_96543_ / 2.0) / escala;      // lo de bajo el cursor queda quieto
        double wz = cz + (my - f_96544_ / 2.0) / escala;
        escala = Math.max(minimo, Math.min(ZOOM_MAX, escala * Math.pow(1.2, delta)));
        cx = wx - (mx - f_96543_ / 2.0) / escala;
        cz = wz - (my - f_96544_ / 2.0) / escala;
        limitar();
        return true;
    }

    private void limitar() {
        // Only the centre is kept inside the map, so up to half a screen beyond its edge can still
        // show.
        cx = Math.max(mapa.origenX, Math.min(mapa.origenX + mapa.bloquesX(), cx));
        cz = Math.max(mapa.origenZ, Math.min(mapa.origenZ + mapa.bloquesZ(), cz));
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // The map key closes the map through the animated close.
        if (Teclas.MAPA.m_90832_(tecla, scan)) { m_7379_(); return true; }
        return super.m_7933_(tecla, scan, mods);
    }

    /** Centra el mapa en un punto, fija el zoom y elige un marcador. */
    void ver(double x, double z, double escala, Object elegir) {
        cx = x; cz = z;
        // Before init has set minimo, it is 0 and only ZOOM_MAX limits the zoom.
        this.escala = Math.max(minimo, Math.min(ZOOM_MAX, escala));
        elegido = elegir;
    }
}
