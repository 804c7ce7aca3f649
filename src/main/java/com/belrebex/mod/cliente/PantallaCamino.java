package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.DatosJefes.Jefe;
import com.belrebex.mod.cliente.DatosJefes.Region;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.common.ForgeSpawnEggItem;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * «El camino de los jefes»: la lista de jefes vista como un MAPA. Las regiones se alcanzan en orden;
 * la niebla tapa las que faltan por descubrir y el sendero se ilumina hasta tu frente.
 *
 * <p>Navegas tú: arrastrando el mapa con clic, la rueda o ← →; tocando un jefe ves su ficha. Tu
 * siguiente reto late en el mapa y su botón te lleva directo.</p>
 */
final class PantallaCamino extends PantallaOhm {

  /** Distancia horizontal entre paradas (en píxeles del mapa). */
  private static final int PASO = 210;
  /** Margen horizontal del primer/último jefe respecto al borde del mapa. */
  private static final int MARGEN = 140;
  /** Radio de la medalla de cada guardián. */
  private static final int MEDALLA = 11;

  private DatosJefes d;
  private String elegido;
  private int sel;

  /** Desplazamiento del mapa (px) — sigue a la cámara o al arrastre. */
  private float corrido;
  private final Valor camara = new Valor(0f, 3.2f);
  /** Revelado del camino al abrir la pantalla: 0 parte de la raíz, 1 muestra todo lo avanzado. */
  private final Valor trazo = new Valor(0f, 1.6f);
  private boolean arrastrando;
  private double arrastreX;
  private float arrastreDesde;
  private boolean movio;

  private final Figuras figuras = new Figuras();
  /** Ítem huevo de tipo por jefe, para el sprite 2D de la medalla. */
  private final Map<String, ItemStack> huevos = new HashMap<>();

  private int edad;
  private String aviso;
  private long avisoDesde;

  /** Área útil del mapa (se recalcula al armar). */
  private int cx0, cx1, cy0, cy1;
  /** Línea base del camino y su amplitud. */
  private int medio, amplitud;

  PantallaCamino(DatosJefes d, String elegido) {
    super(Component.m_237113_("Camino de los jefes"));
    this.d = d;
    this.elegido = elegido;
    // Opening from a boss selects that boss's region. Otherwise it selects the frontier region. A
    // boss id with no region also falls back to the frontier.
    Region r = elegido != null ? d.regionDe(elegido) : null;
    this.sel = r != null ? d.regiones.indexOf(r) : d.frente();
    // Coming from a boss skips the opening reveal: the trace starts full. A fresh open starts at 0
    // and grows to 1.
    trazo.poner(elegido != null ? 1f : 0f);
    trazo.ir(1f);
  }

  @Override
  protected void armar() {
    // The panel is capped at 940x460 and keeps at least 8 px of margin on each side of the screen.
    int ancho = Math.min(f_96543_ - 16, 940);
    int alto = Math.min(f_96544_ - 16, 460);
    vx0 = (f_96543_ - ancho) / 2;
    vy0 = (f_96544_ - alto) / 2;
    vx1 = vx0 + ancho;
    vy1 = vy0 + alto;
    // Área útil = panel del mapa (hundido), dentro del marco.
    cx0 = vx0 + 10;
    cx1 = vx1 - 10;
    cy0 = vy0 + 56;
    cy1 = vy1 - 52;
    // The path's baseline sits 4 px below the middle of the map. It waves 16% of the map height
    // above and below. For example, a 460 px panel gives a 352 px map and an amplitude of 56.
    medio = (cy0 + cy1) / 2 + 4;
    amplitud = Math.round((cy1 - cy0) * 0.16f);

    m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
    m_142416_(
        new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));
    // Botón del siguiente reto, abajo a la derecha.
    m_142416_(
        new Boton(
            vx1 - 10 - 110,
            vy1 - 10 - 32,
            110,
            22,
            "Ver su ficha",
            Boton.Estilo.VERDE,
            this::abrirSiguiente));

    // armar can run again on a resize. The camera is reset only while the opening reveal is
    // unfinished or the camera still reads 0. Otherwise a resize keeps the current view and just
    // retargets it.
    float meta = centrar(sel);
    if (trazo.visto() < 1f) {
      // Apertura: el camino crece desde la raíz hasta el frente.
      corrido = centrar(0);
      camara.poner(corrido);
    } else if (camara.visto() == 0f) {
      corrido = meta;
      camara.poner(meta);
    }
    camara.ir(meta);
  }

  /** Desplazamiento que centra la región {@code i} en el mapa. */
  private float centrar(int i) {
    // Clamped to [0, maxCorrido], so the first and last stops cannot be centred past the map ends.
    // For example, with a 920 px map and 6 regions the range is [0, 410], and centrar(2) = 560 -
    // 460 = 100.
    return Math.max(0f, Math.min(maxCorrido(), x(i) - (cx1 - cx0) / 2f));
  }

  private float maxCorrido() {
    // Total path width is the two margins plus the gaps between stops. The scroll range is
    // whatever exceeds the map width, and never goes below 0. With no regions the expression is
    // negative, so it clamps to 0.
    return Math.max(0, MARGEN * 2 + (d.regiones.size() - 1) * PASO - (cx1 - cx0));
  }

  /** «x» de la parada {@code i} en coordenadas del mundo del mapa. */
  private float x(float i) {
    // Takes a float so the path and the opening trace can be sampled between stops.
    return MARGEN + i * PASO;
  }

  /** «y» del camino en la parada {@code i}: una ondulación suave que le da vida a la ruta. */
  private float y(float i) {
    return medio + Mth.m_14031_(i * 1.3f + 0.4f) * amplitud;
  }

  // --- Acciones ---

  private void alMenu() {
    Minecraft mc = Minecraft.m_91087_();
    if (d.prueba) {
      mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
    } else {
      mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
      CanalMenu.pedir();
    }
  }

  /** Entra a la ficha del jefe; si aún no está descubierto, avisa. */
  private void abrir(Jefe j) {
    if (j == null) {
      return;
    }
    Minecraft mc = Minecraft.m_91087_();
    if (!j.visto()) {
      mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1f, 0.5f));
      aviso = "El camino todavía no llega hasta acá: vence al jefe de la región anterior.";
      avisoDesde = Util.m_137550_();
      return;
    }
    mc.m_91106_()
        .m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.4f, 0.4f));
    mc.m_91152_(new PantallaJefe(d, j.id(), false));
  }

  /** Botón del reto: el siguiente jefe del camino, o el principal de la región elegida. */
  private void abrirSiguiente() {
    Jefe s = d.siguiente();
    // Falls back to the selected region's main boss when nothing is next. Yields null when there
    // are no regions, and abrir ignores null.
    abrir(s != null ? s : d.regiones.isEmpty() ? null : d.regiones.get(sel).principal());
  }

  private void elegirRegion(int i) {
    // Out of range or already selected does nothing, with no sound. The arrow keys can therefore
    // run past either end harmlessly.
    if (i < 0 || i >= d.regiones.size() || i == sel) {
      return;
    }
    sel = i;
    camara.ir(centrar(i));
    Minecraft.m_91087_()
        .m_91106_()
        .m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.9f, 0.2f));
  }

  boolean dePrueba() {
    return d.prueba;
  }

  void refrescar(DatosJefes nuevo) {
    d = nuevo;
    // Keeps sel inside the new list, or at 0 when it is empty. The camera is not recentred here.
    sel = Math.min(sel, Math.max(0, d.regiones.size() - 1));
  }

  // --- Entrada ---

  @Override
  public boolean m_7933_(int tecla, int scan, int mods) {
    // While lista() is false every key is consumed, so none reaches the base screen.
    if (!lista()) {
      return true;
    }
    if (Teclas.MENU.m_90832_(tecla, scan)) {
      alMenu();
      return true;
    }
    switch (tecla) {
      case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT -> {
        elegirRegion(sel - 1);
        return true;
      }
      case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> {
        elegirRegion(sel + 1);
        return true;
      }
      case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
        abrirSiguiente();
        return true;
      }
      case GLFW.GLFW_KEY_HOME -> {
        elegirRegion(0);
        return true;
      }
      case GLFW.GLFW_KEY_END -> {
        elegirRegion(d.frente());
        return true;
      }
      default -> {}
    }
    return super.m_7933_(tecla, scan, mods);
  }

  @Override
  public boolean m_6050_(double mx, double my, double delta) {
    if (lista() && my >= cy0 && my < cy1) {
      // Scrolls from the camera's target rather than its shown value, so quick wheel notches add
      // up before the easing catches up. Each notch moves 126 px (0.6 × PASO). A positive delta
      // moves toward earlier regions.
      camara.ir(Math.max(0f, Math.min(maxCorrido(), camara.meta() - (float) delta * PASO * 0.6f)));
      return true;
    }
    return super.m_6050_(mx, my, delta);
  }

  @Override
  public boolean m_6375_(double mx, double my, int boton) {
    if (lista() && boton == 0) {
      // Widgets get the click first, so buttons inside the map never start a drag.
      if (super.m_6375_(mx, my, boton)) {
        return true;
      }
      // The mini strip is checked before the map, because it sits outside the map's drag area.
      int m = miniEn(mx, my);
      if (m >= 0) {
        elegirRegion(m);
        return true;
      }
      if (mx >= cx0 && mx < cx1 && my >= cy0 && my < cy1) {
        arrastrando = true;
        movio = false;
        arrastreX = mx;
        arrastreDesde = camara.meta();
        return true;
      }
    }
    return super.m_6375_(mx, my, boton);
  }

  @Override
  public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
    if (arrastrando) {
      // Moving more than 3 px turns the press into a drag for good. Anything less still counts as
      // a click when the button is released.
      if (Math.abs(mx - arrastreX) > 3) {
        movio = true;
      }
      float v =
          (float)
              Math.max(0f, Math.min(maxCorrido(), arrastreDesde - (mx - arrastreX)));
      // The drag writes the camera and corrido directly, without easing. dibujar stops copying the
      // camera into corrido while arrastrando is set.
      camara.poner(v);
      corrido = v;
      return true;
    }
    return super.m_7979_(mx, my, boton, dx, dy);
  }

  @Override
  public boolean m_6348_(double mx, double my, int boton) {
    if (arrastrando) {
      arrastrando = false;
      // An unmoved press acts as a click on whatever boss is under the cursor.
      if (!movio) {
        Jefe j = jefeEn(mx, my);
        if (j != null) {
          abrir(j);
        }
      } else {
        // Suelta ahí y se ajusta a la región más cercana al centro de la vista.
        float centro = corrido + (cx1 - cx0) / 2f;
        // Snaps sel to the stop nearest the view centre. For example, with corrido 100 and a 920
        // px map, (560 - 140) / 210 = 2. The camera stays where it was dropped. With no regions
        // the result is clamped to 0.
        sel = Math.max(0, Math.min(d.regiones.size() - 1, Math.round((centro - MARGEN) / (float) PASO)));
      }
      return true;
    }
    return super.m_6348_(mx, my, boton);
  }

  @Override
  public void m_86600_() {
    // edad is the per-tick clock for the 3D figures. figuraPrincipal offsets it by 7 ticks per
    // region so neighbouring figures are out of step.
    edad++;
    float paso = 0.18f;
    for (Entity e : figuras.todas()) {
      if (e instanceof LivingEntity le) {
        le.f_267362_.m_267566_(paso, 0.4f);
      }
    }
  }

  // --- Geometría del mapa ---

  /** Desplazamiento {dx,dy} de las medallas guardián respecto a su parada. */
  private float[] lugarGuardian(int i, int n) {
    // Up to five guardians share an upper arc from 212° to 328°. A sine below zero means above the
    // stop, because screen y grows downward. A single guardian sits straight up at 270°. For
    // example, n = 3 gives 212°, 270° and 328°.
    int arriba = Math.min(n, 5);
    float a;
    if (i < arriba) {
      float desde = arriba == 1 ? 270f : 212f;
      float hasta = arriba == 1 ? 270f : 328f;
      a = arriba == 1 ? desde : desde + (hasta - desde) * i / (arriba - 1f);
    } else {
      // Guardians past the fifth take fixed slots below the stop. From the ninth on, all reuse the
      // last slot at 20° and overlap.
      a = new float[] {148f, 32f, 160f, 20f}[Math.min(3, i - arriba)];
    }
    float r = (float) Math.toRadians(a);
    // The ring is an ellipse, 74 px across and 62 px up or down. For example, 270° gives (0, -62).
    return new float[] {Mth.m_14089_(r) * 74f, Mth.m_14031_(r) * 62f};
  }

  /** Qué jefe cae bajo el ratón (guardián o principal), o {@code null} si es sobre el paisaje. */
  private Jefe jefeEn(double mx, double my) {
    for (int i = 0; i < d.regiones.size(); i++) {
      Region r = d.regiones.get(i);
      float px = cx0 + x(i) - corrido;
      float py = y(i);
      // Stops more than one PASO away sideways are skipped before the finer tests.
      if (Math.abs(mx - px) > PASO) {
        continue; // sólo la franja donde vive la parada
      }
      List<Jefe> gs = r.guardianes();
      // Guardians are tested before the main boss, so a guardian wins where their areas overlap.
      // Each guardian's hit box is a square 12 px out from its centre.
      for (int k = 0; k < gs.size(); k++) {
        float[] o = lugarGuardian(k, gs.size());
        if (Math.abs(mx - (px + o[0])) <= MEDALLA + 1 && Math.abs(my - (py + o[1])) <= MEDALLA + 1) {
          return gs.get(k);
        }
      }
      // The main boss's area is 26 px each side and spans from 58 px above the stop to 10 px
      // below. It covers the 3D figure drawn there.
      if (Math.abs(mx - px) <= MEDALLA + 15 && my >= py - MEDALLA * 2 - 36 && my <= py + 10) {
        return r.principal();
      }
    }
    return null;
  }

  // --- Pintura ---

  @Override
  protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
    if (!arrastrando) {
      corrido = camara.ahora();
    }
    Pintar.ventana(g, vx0, vy0, vx1, vy1);
    titulo(g, mx, my);
    mapa(g, mx, my, pt);
    abajo(g);
  }

  @Override
  protected void encima(GuiGraphics g, int mx, int my, float pt) {
    if (aviso == null) {
      return;
    }
    long pasado = Util.m_137550_() - avisoDesde;
    if (pasado > 3200L) {
      aviso = null;
      return;
    }
    // The toast lasts 3200 ms. It fades in over the first 150 ms and out over the last 400 ms. For
    // example, at 3000 ms a = 1 × 0.5 = 0.5.
    float a = Math.min(1f, pasado / 150f) * Math.min(1f, (3200L - pasado) / 400f);
    int w = Pintar.ancho(aviso) + 30;
    int x = (cx0 + cx1 - w) / 2;
    int y = cy0 + 10;
    PoseStack pose = g.m_280168_();
    pose.m_85836_();
    // Slides down 6 px as it appears. Depth 450 puts it above the map layers, which go up to 400.
    pose.m_252880_(0, (1f - a) * -6, 450);
    Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
    Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19, Pintar.alfa(Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f), a));
    Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(0xFFD1483A, a));
    if (a > 0.05f) {
      Pintar.texto(g, aviso, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
    }
    pose.m_85849_();
  }

  private void titulo(GuiGraphics g, int mx, int my) {
    int y0 = vy0 + 3;
    int y1 = vy0 + 27;
    Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
    Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.6f));
    Pintar.icono(g, Icono.MENU_JEFE, vx0 + 62, y0 + 4, 1);
    String t = "§lEL CAMINO DE LOS JEFES";
    Pintar.texto(g, t, vx0 + 82, y0 + 8, 0xFFFFFFFF);
    int x = vx0 + 90 + Pintar.ancho(t);
    Pintar.texto(
        g, "§f" + d.vencidos() + "§7 de " + d.total() + " jefes", x, y0 + 8, 0xFF77777E);
    // Cuenta de jefes vencidos por modo, pegada a la derecha.
    int dx = vx1 - 34;
    // Counts are laid out right to left from mode 3, so mode 0 ends up leftmost. Each cell is the
    // text width plus 14 px, with a 4 px gap.
    for (int m = 3; m >= 0; m--) {
      String n = "" + d.vencidosEn(m);
      int w = Pintar.ancho(n) + 14;
      dx -= w + 4;
      Pintar.rect(g, dx, y0 + 7, dx + 7, y0 + 14, DatosJefes.COLOR_MODO[m]);
      Pintar.texto(g, n, dx + 10, y0 + 7, 0xFFB9BABD);
      if (mx >= dx && mx < dx + w && my >= y0 && my < y1) {
        Globo.mostrar(Globo.de("cuenta" + m).titulo(n + " jefes vencidos en " + DatosJefes.MODOS[m], DatosJefes.COLOR_MODO[m]));
      }
    }
    mini(g, mx, my);
  }

  /** Geometría de la franja-mapa de la pestaña: paraditas centradas en el ancho disponible. */
  private int[] miniCaja() {
    // {x0, y, paso, anchoTotal}
    int n = Math.max(1, d.regiones.size());
    // Cells are at most 22 px wide and shrink to fit the map width minus 40 px.
    int w = Math.min(22, (cx1 - cx0 - 40) / n);
    int total = w * n;
    int x0 = (cx0 + cx1 - total) / 2;
    return new int[] {x0, vy0 + 34, w, total};
  }

  /** Índice de la región bajo el ratón en la franja-mapa, o -1. */
  private int miniEn(double mx, double my) {
    int[] c = miniCaja();
    if (my < c[1] - 2 || my > c[1] + 14 || mx < c[0] || mx >= c[0] + c[3]) {
      return -1;
    }
    return (int) ((mx - c[0]) / c[2]);
  }

  /** La franja-mapa de la pestaña: una paradita por región + la ventana de la cámara en el camino. */
  private void mini(GuiGraphics g, int mx, int my) {
    int[] c = miniCaja();
    int y = c[1];
    int frente = d.frente();
    // Camino: base tenue y el tramo recorrido resaltado.
    Pintar.rect(g, c[0] + c[2] / 2, y + 5, c[0] + c[3] - c[2] / 2, y + 6, Pintar.alfa(0xFFFFFFFF, 0.12f));
    // The highlighted stretch runs from the first cell's centre to the frontier cell's centre.
    Pintar.rect(g, c[0] + c[2] / 2, y + 5, c[0] + c[2] / 2 + frente * c[2], y + 6,
        0xFFE3AC44);
    for (int i = 0; i < d.regiones.size(); i++) {
      Region r = d.regiones.get(i);
      int x = c[0] + i * c[2] + c[2] / 2;
      int col = r.completa() ? 0xFFE3AC44 : r.abierta() ? r.color(0) : 0xFF3A3842;
      int s = i == sel ? 5 : 3;
      if (i == frente && !r.completa()) {
        float a = Valor.latido(1300);
        Pintar.rect(g, x - s - 2, y + 5 - s - 2, x + s + 2, y + 6 + s + 2,
            Pintar.alfa(0xFFE3AC44, 0.25f + 0.4f * a));
      }
      Pintar.rect(g, x - s, y + 5 - s, x + s, y + 6 + s, 0xFF0A090D);
      Pintar.rect(g, x - s + 1, y + 5 - s + 1, x + s - 1, y + 6 + s - 1, col);
      boolean encima =
          mx >= x - c[2] / 2 && mx < x + c[2] / 2 && my >= y - 2 && my < y + 14;
      if (encima) {
        Globo gl = Globo.de("mini" + i).titulo((i + 1) + " · " + r.nombre(),
            r.abierta() ? r.color(0) : 0xFF77777E);
        gl.linea(
            r.abierta()
                ? r.vencidos() + " de " + r.jefes().size() + " jefes vencidos"
                : "Sin descubrir",
            r.abierta() ? 0xFFB9BABD : 0xFF77777E);
        Globo.mostrar(gl);
      }
    }
    // Ventana de la vista: la porción del camino que muestra el mapa ahora mismo.
    float desde = (corrido + 0 - MARGEN) / (float) PASO;
    float hasta = (corrido + (cx1 - cx0) - MARGEN) / (float) PASO;
    int bx0 = c[0] + Math.round((Math.max(-0.5f, desde) + 0.5f) * c[2]);
    int bx1 = c[0] + Math.round((Math.min(d.regiones.size() - 0.5f, hasta) + 0.5f) * c[2]);
    Pintar.rect(g, bx0, y + 13, bx1, y + 14, Pintar.alfa(0xFFB9BABD, 0.5f));
  }

  /** El mapa: cielo, montañas, sendero y las paraditas visibles. */
  private void mapa(GuiGraphics g, int mx, int my, float pt) {
    Pintar.hundido(g, cx0, cy0, cx1, cy1, 0xFF0B0A12);
    Pintar.recortar(g, cx0 + 1, cy0 + 1, cx1 - 1, cy1 - 1);
    Pintar.degradado(g, cx0 + 1, cy0 + 1, cx1 - 1, cy1 - 1, 0xFF14122A, 0xFF07060C);

    // Estrellas con paralaje (van más lento que el camino).
    long ahora = Util.m_137550_();
    // A fixed seed makes each frame regenerate the same stars from a 64-bit linear congruential
    // sequence. No star state is stored.
    long semilla = 99L;
    for (int i = 0; i < 90; i++) {
      semilla = semilla * 6364136223846793005L + 1442695040888963407L;
      float fx = (semilla >>> 33) % 10000 / 10000f;
      float fy = (semilla >>> 13) % 10000 / 10000f;
      // Stars move at a quarter of the path speed. floorMod wraps them inside the map width so the
      // sky never runs out.
      int x = cx0 + Math.floorMod(Math.round(fx * 2400 - corrido * 0.25f), cx1 - cx0);
      int y = cy0 + Math.round(fy * (cy1 - cy0));
      float a = 0.10f + 0.35f * Valor.latido(1800 + (i % 9) * 260);
      Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFFFFFFF, a));
    }

    montanas(g);

    float revelado = trazo.ahora(); // 0..1: hasta qué parada llega el trazo de apertura
    int frente = d.frente();
    // The opening trace in stop units: 0 at the first stop, size-1 once fully revealed.
    float hastaDonde = revelado * (d.regiones.size() - 1);
    // Rango de paradas visibles (con un margen para que los cartelitos no se corten en seco).
    int desde = Math.max(0, (int) Math.floor((corrido - MARGEN) / (float) PASO) - 1);
    int hasta =
        Math.min(d.regiones.size() - 1, (int) Math.ceil((corrido + cx1 - cx0 - MARGEN) / (float) PASO) + 1);

    // 1) Manchas de color del territorio, al fondo.
    for (int i = desde; i <= hasta; i++) {
      mancha(g, i);
    }
    // 2) Sendero del camino.
    sendero(g, frente, hastaDonde, ahora);
    // 3) Paradas alcanzadas por el trazo; cada medalla deja su huevo para pintarlo después, encima.
    List<int[]> figurasEnVista = new ArrayList<>();
    List<Object[]> huevosEnVista = new ArrayList<>(); // {ItemStack, x, y, DatosJefes.Jefe}
    Jefe siguiente = d.siguiente();
    Jefe bajo = jefeEn(mx, my);
    for (int i = desde; i <= hasta; i++) {
      // A stop appears once the trace is within 0.6 of it. For example, with 5 regions, stop 3
      // shows from revelado 0.6, where hastaDonde is 2.4.
      if (i > hastaDonde + 0.6f) {
        continue; // aún no alcanzada por el trazo de apertura
      }
      parada(g, i, siguiente, bajo, huevosEnVista);
      figurasEnVista.add(new int[] {i});
    }
    // Batched shapes are cut before the items, so the eggs draw over the medals.
    Lote.cortar();
    // El sprite 2D del huevo de spawn en cada medalla.
    for (Object[] h : huevosEnVista) {
      g.m_280480_((ItemStack) h[0], (Integer) h[1], (Integer) h[2]);
    }
    g.m_280262_(); // vuelca los ítems antes de lo que sigue
    PoseStack pose = g.m_280168_();
    pose.m_85836_();
    pose.m_252880_(0, 0, 300); // las marcas van encima de los ítems
    for (Object[] h : huevosEnVista) {
      int x = (Integer) h[1];
      int y = (Integer) h[2];
      DatosJefes.Jefe j = (DatosJefes.Jefe) h[3];
      if (!j.visto()) {
        // Cortina PLANA: no los delatamos ni con la forma del huevo.
        Pintar.rect(g, x - 1, y - 1, x + 17, y + 17, 0xF00B0A12);
        Pintar.centrado(g, "?", x + 8, y + 4, Pintar.alfa(0xFF77777E, 0.8f));
        continue;
      }
      if (j.vencido()) {
        Pintar.texto(g, "✔", x + 11, y + 10, 0xFF7EFC20);
        continue;
      }
      if (!j.abierto()) {
        Pintar.icono(g, Icono.CANDADO, x + 10, y + 10, 1);
      }
    }
    Lote.cortar();
    pose.m_85849_();
    // The 3D figures come after the medal marks, and only for stops the trace has reached.
    for (int[] f : figurasEnVista) {
      figuraPrincipal(g, f[0], pt, bajo);
    }
    // Niebla y cartelitos por encima de las figuras 3D.
    RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_); // sólo el buffer de profundidad
    pose.m_85836_();
    pose.m_252880_(0, 0, 400);
    // Fog and labels sit at depth 400 after the depth clear, so the 3D figures cannot hide them.
    for (int i = desde; i <= hasta; i++) {
      if (!d.regiones.get(i).abierta()) {
        niebla(g, i, ahora);
      }
    }
    for (int i = desde; i <= hasta; i++) {
      if (i <= hastaDonde + 0.6f) {
        cartel(g, i);
      }
    }
    Lote.cortar();
    pose.m_85849_();
    Pintar.sinRecorte(g);
    // 4) Cartel del jefe bajo el ratón (va al final: tapa lo que esté detrás).
    if (bajo != null) {
      globoJefe(bajo);
    }
  }

  /** Mancha de color detrás del paisaje de la región {@code i}. */
  private void mancha(GuiGraphics g, int i) {
    Region r = d.regiones.get(i);
    float px = cx0 + x(i) - corrido;
    float py = y(i) - 16;
    float a = r.abierta() ? 0.07f : 0.025f;
    PoseStack pose = g.m_280168_();
    pose.m_85836_();
    pose.m_252880_(px, py, 0);
    // Seven stacked low-alpha polygons shrink from 104 to 32 px. Their colour builds up toward the
    // centre.
    pose.m_85841_(1f, 0.66f, 1f); // charco: bastante más ancho que alto
    for (int k = 0; k < 7; k++) {
      int c = r.abierta() ? r.color(k) : 0xFF6A6A7A;
      Pintar.poligono(g, 0, 0, 104 - k * 12, 28, i * 0.4f, Pintar.alfa(c, a));
    }
    pose.m_85849_();
  }

  /** Dos cordilleras al fondo, desplazándose suavemente — el mapa tiene horizonte, no sólo cielo. */
  private void montanas(GuiGraphics g) {
    // Each layer is {colour, height in px, scroll speed in % of the path}.
    int[][] capas = {{0xFF1A1830, 70, 25}, {0xFF110F20, 44, 55}};
    for (int[] capa : capas) {
      float lento = capa[2] / 100f;
      int base = cy1 - 1;
      for (int x = cx0 + 1; x < cx1 - 1; x += 4) {
        float w = (x - cx0) + corrido * lento;
        // The height stays between 10% and 100% of the layer height: 0.55 ± (0.25 + 0.15 + 0.05).
        float h =
            capa[1]
                * (0.55f
                    + 0.25f * Mth.m_14031_(w * 0.011f)
                    + 0.15f * Mth.m_14031_(w * 0.031f + 1.3f)
                    + 0.05f * Mth.m_14031_(w * 0.09f));
        Pintar.rect(g, x, Math.round(base - h), Math.min(x + 4, cx1 - 1), base, capa[0]);
      }
    }
  }

  /** El sendero: puntos brillantes hasta el frente y tenues en lo que falta. */
  private void sendero(GuiGraphics g, int frente, float hastaDonde, long ahora) {
    float desdeS = Math.max(0, (corrido - MARGEN - 20) / (float) PASO);
    float hastaS = Math.min(hastaDonde, (corrido + cx1 - cx0 - MARGEN + 20) / (float) PASO);
    // Each gap between stops is sampled 30 times.
    float paso = 1f / 30f;
    // The start is aligned to the 1/30 grid, so the dots stay fixed on the path while the view
    // scrolls.
    float empieza = (float) Math.floor(desdeS / paso) * paso;
    for (float s = empieza; s <= hastaS; s += paso) {
      float px = cx0 + x(s) - corrido;
      float py = y(s) + 4;
      boolean hecho = s <= frente;
      if (hecho) {
        float onda = 0.5f + 0.5f * Mth.m_14031_(s * 9f - ahora * 0.006f);
        Pintar.rect(g, Math.round(px) - 2, Math.round(py) - 1, Math.round(px) + 2, Math.round(py) + 2,
            Pintar.mezclar(0xFF9C6A14, 0xFFFFE3A3, onda));
      } else {
        Pintar.rect(g, Math.round(px) - 1, Math.round(py), Math.round(px) + 1, Math.round(py) + 1,
            Pintar.alfa(0xFFFFFFFF, 0.18f));
      }
    }
    // Marca brillante donde termina el trazo de apertura.
    if (hastaDonde < d.regiones.size() - 1) {
      float px = cx0 + x(hastaDonde) - corrido;
      float py = y(hastaDonde) + 4;
      Pintar.rect(g, Math.round(px) - 3, Math.round(py) - 3, Math.round(px) + 3, Math.round(py) + 3,
          Pintar.alfa(0xFFFFE3A3, 0.9f));
    }
  }

  /**
   * La parada de la región {@code i}: resplandor del frente, hilos y medallas de los guardianes, la
   * base y la flecha sobre el principal si es el siguiente reto.
   */
  private void parada(
      GuiGraphics g,
      int i,
      Jefe siguiente,
      Jefe bajo,
      List<Object[]> huevos) {
    Region r = d.regiones.get(i);
    float px = cx0 + x(i) - corrido;
    float py = y(i);
    long ahora = Util.m_137550_();
    List<Jefe> gs = r.guardianes();
    Jefe p = r.principal();

    // Resplandor detrás de la región del frente, si aún no está completa.
    if (i == d.frente() && !r.completa()) {
      float a = 0.10f + 0.08f * Valor.latido(1600);
      Pintar.degradado(g, Math.round(px) - 22, cy0, Math.round(px) + 22, Math.round(py), 0,
          Pintar.alfa(0xFFE3AC44, a));
    }

    // Hilos a los guardianes (bajo la medalla).
    for (int k = 0; k < gs.size(); k++) {
      float[] o = lugarGuardian(k, gs.size());
      DatosJefes.Jefe j = gs.get(k);
      int col = j.vencido() ? Pintar.alfa(0xFFE3AC44, 0.55f) :
          Pintar.alfa(0xFFFFFFFF, j.visto() ? 0.12f : 0.05f);
      // Threads start 18 px above the stop, behind the medal drawn later.
      Pintar.linea(g, px, py - 18, px + o[0], py + o[1], 1f, col);
    }
    // Base de la parada.
    int c = r.abierta() ? r.color(0) : 0xFF2A2933;
    for (int k = 0; k < 4; k++) {
      int w = 30 - k * 4;
      Pintar.rect(g, Math.round(px) - w, Math.round(py) - 2 + k, Math.round(px) + w, Math.round(py) + 3 + k,
          Pintar.mezclar(0xFF0A090D, c, 0.55f - k * 0.10f));
    }
    Pintar.rect(g, Math.round(px) - 30, Math.round(py) - 3, Math.round(px) + 30, Math.round(py) - 2,
        Pintar.alfa(Pintar.mezclar(c, 0xFFFFFFFF, 0.40f), 0.7f));

    // Medallas de los guardianes.
    for (int k = 0; k < gs.size(); k++) {
      float[] o = lugarGuardian(k, gs.size());
      medalla(g, gs.get(k), Math.round(px + o[0]), Math.round(py + o[1]), siguiente, bajo, huevos, ahora);
    }
    // Flechita que late sobre el principal cuando es el siguiente reto.
    if (p != null && p == siguiente) {
      int fy = Math.round(py - 74f - 3f * Mth.m_14031_(ahora * 0.006f));
      Pintar.centrado(g, "▼", Math.round(px), fy, 0xFFE3AC44);
    }
  }

  /** Una medalla de jefe (disco + marco + huevo). */
  private void medalla(
      GuiGraphics g,
      Jefe j,
      int x,
      int y,
      Jefe siguiente,
      Jefe bajo,
      List<Object[]> huevos,
      long ahora) {
    int col = j.visto() ? j.color() : 0xFF3A3842;
    if (j == siguiente) {
      float a = Valor.latido(1100);
      // 0.3926991 is π/8, half the 45° step between octagon corners. Every octagon here uses it,
      // so all medals share one orientation.
      Pintar.poligono(g, x, y, MEDALLA + 4 + a * 2f, 8, 0.3926991f, Pintar.alfa(0xFFE3AC44, 0.25f + 0.35f * a));
      // Flechita que late sobre su medalla.
      Pintar.centrado(g, "▼", x, Math.round(y - MEDALLA - 12 - 2f * Mth.m_14031_(ahora * 0.006f)), 0xFFE3AC44);
    }
    boolean encima = j == bajo;
    Pintar.poligono(g, x, y, MEDALLA + 1, 8, 0.3926991f, j.vencido() ? 0xFFE3AC44 : 0xFF0A090D);
    Pintar.poligono(g, x, y, MEDALLA, 8, 0.3926991f, Pintar.mezclar(0xFF17161B, col, encima ? 0.6f : 0.35f));
    Pintar.poligonoHueco(g, x, y, MEDALLA - 1, 8, 1f, Pintar.alfa(Pintar.mezclar(col, 0xFFFFFFFF, 0.3f), 0.6f));
    // Punto de recompensa pendiente hoy.
    if (j.abierto() && j.hoy() != 0) {
      Pintar.rect(g, x + MEDALLA - 4, y - MEDALLA + 1, x + MEDALLA - 1, y - MEDALLA + 4,
          Pintar.alfa(0xFF7EFC20, 0.6f + 0.4f * Valor.latido(1500)));
    }
    // The egg is only queued here. mapa draws it later, after the batched shapes are cut, so it
    // lands on top.
    huevos.add(new Object[] {huevo(j), x - 8, y - 8, j});
  }

  /** El ítem huevo de spawn de la entidad del jefe (el de tipo; si no, uno de relleno). */
  private ItemStack huevo(Jefe j) {
    // Cached per boss id for the life of the screen. refrescar does not clear it.
    return huevos.computeIfAbsent(
        j.id(),
        k -> {
          // Tries the body entity first, then the fallback one. An id is skipped if it is null,
          // empty, unknown, or has no spawn egg.
          for (String id : new String[] {j.cuerpo(), j.respaldo()}) {
            EntityType<?> t =
                id == null || id.isEmpty()
                    ? null
                    : EntityType.m_20632_(id).orElse(null);
            if (t != null) {
              SpawnEggItem h = ForgeSpawnEggItem.fromEntityType(t);
              if (h != null) {
                return new ItemStack(h);
              }
            }
          }
          return new ItemStack(Items.f_42678_);
        });
  }

  /** El jefe principal de la región {@code i} en 3D. */
  private void figuraPrincipal(GuiGraphics g, int i, float pt, Jefe bajo) {
    Region r = d.regiones.get(i);
    Jefe p = r.principal();
    if (p == null) {
      return;
    }
    Entity e = figuras.de(p.cuerpo(), p.respaldo());
    if (e == null) {
      return;
    }
    float px = cx0 + x(i) - corrido;
    float py = y(i);
    boolean visto = p.visto();
    float escala = p == bajo ? 34f : 30f;
    long ahora = Util.m_137550_();
    float giroExtra = 20f + Mth.m_14031_(ahora * 0.0005f + i) * 25f;
    // Sin descubrir: figura en silueta negra.
    if (!visto) {
      // Flushes pending draws before tinting, so only this figure takes the near-black shader
      // colour. The colour is reset to white afterwards.
      g.m_280262_();
      RenderSystem.setShaderColor(0.03f, 0.03f, 0.05f, 1f);
    }
    Vitrina3D.dibujar(g, px, py, escala, giroExtra, -10,
        (ps, buffers) ->
            figuras.dibujar(
                ps, buffers, e, 35f, 1.45f, 1.4f, edad + i * 7, pt,
                visto ? 0x00F000F0 : LightTexture.m_109885_(0, 0)));
    if (!visto) {
      RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
  }

  /** Cartelito nítido con el nombre, progreso y número de la región. */
  private void cartel(GuiGraphics g, int i) {
    Region r = d.regiones.get(i);
    int px = Math.round(cx0 + x(i) - corrido);
    int py = Math.round(y(i)) + MEDALLA + 3;
    String nombre = (r.abierta() ? "§l" : "") + r.nombre();
    int w = Math.max(70, Pintar.ancho(nombre) + 24);
    int x0 = px - w / 2;
    int c = r.completa() ? 0xFFE3AC44 : r.abierta() ? r.color(0) : 0xFF4A4852;
    Pintar.rect(g, x0, py, x0 + w, py + 24, 0xFF0A090D);
    Pintar.rect(g, x0 + 1, py + 1, x0 + w - 1, py + 23, Pintar.mezclar(0xFF17161B, c, 0.22f));
    Pintar.rect(g, x0 + 1, py + 1, x0 + w - 1, py + 2, Pintar.alfa(c, 0.9f));
    Pintar.centrado(g, nombre, px, py + 4, r.abierta() ? 0xFFFFFFFF : 0xFF77777E);
    String sub =
        !r.abierta()
            ? "Sin descubrir"
            : r.completa()
                ? "§6★ §7Completa"
                : r.vencidos() + " de " + r.jefes().size() + " vencidos";
    Pintar.centrado(g, sub, px, py + 14, 0xFF77777E);
    // Insignia con el número de la parada (1, 2, 3…) a la izquierda del cartel.
    String num = "" + (i + 1);
    Pintar.rect(g, x0 - 12, py + 5, x0 + 1, py + 18, 0xFF0A090D);
    Pintar.rect(g, x0 - 11, py + 6, x0, py + 17, c);
    Pintar.texto(g, num, x0 - 5 - Pintar.ancho(num) / 2, py + 8, 0xFF0A090D, false);
    // Tu cara junto a la región donde estás.
    Minecraft mc = Minecraft.m_91087_();
    // The face shows only at the region whose number equals d.aca, and only while a player exists.
    if (r.numero() == d.aca && mc.f_91074_ != null) {
      int fx = x0 + w + 4;
      Pintar.rect(g, fx - 1, py + 3, fx + 13, py + 17, 0xFFFFFFFF);
      Lote.cortar();
      PlayerFaceRenderer.m_280354_(g, mc.f_91074_.m_108560_(), fx, py + 4, 12);
      Pintar.texto(g, "Tú", fx + 16, py + 7, 0xFFB9BABD);
    }
    if (r.completa()) {
      Pintar.centrado(g, "★", px, Math.round(y(i)) - 86, 0xFFE3AC44);
    }
  }

  /** Bruma con ondulación viva: lo que falta por descubrir se adivina, no se ve. */
  private void niebla(GuiGraphics g, int i, long ahora) {
    float px = cx0 + x(i) - corrido;
    float py = y(i);
    for (int k = 0; k < 9; k++) {
      float dx = Mth.m_14031_(k * 2.7f + i) * 70 + Mth.m_14031_(ahora * 0.0003f + k) * 14;
      float dy = Mth.m_14089_(k * 1.9f + i) * 40 - 20;
      int w = 34 + (k * 13) % 30;
      int h = 14 + (k * 7) % 10;
      Pintar.rect(g, Math.round(px + dx - w), Math.round(py + dy - h), Math.round(px + dx + w),
          Math.round(py + dy + h), Pintar.alfa(0xFF1A1925, 0.32f));
    }
  }

  // --- Cartel del jefe bajo el ratón ---

  private void globoJefe(Jefe j) {
    Region r = d.regionDe(j.id());
    // An unseen boss shows no name, title or detail.
    if (!j.visto()) {
      Globo.mostrar(
          Globo.de("j" + j.id())
              .titulo("???", 0xFF77777E)
              .linea(
                  j.principal()
                      ? "El jefe de una región sin descubrir"
                      : "Un guardián sin descubrir",
                  0xFF77777E)
              .linea("Llega con el camino para saber quién es.", 0xFF77777E));
      return;
    }
    Globo gl = Globo.de("j" + j.id()).titulo(j.nombre() + (j.titulo().isEmpty() ? "" : ", " + j.titulo()), j.color());
    gl.linea(
        DatosVitrina.DIFICULTADES[Math.max(0, Math.min(6, j.dif()))]
            + " · "
            + j.lugar()
            + (r != null ? " · " + r.nombre() : ""),
        0xFFB9BABD);
    StringBuilder v = new StringBuilder();
    for (int m = 0; m < 4; m++) {
      v.append(j.victorias()[m] > 0 ? DatosJefes.MODOS[m] + " ✔  " : "");
    }
    gl.linea(
        v.length() == 0 ? "Sin vencer" : "Vencido en: " + v.toString().trim(),
        v.length() == 0 ? 0xFF77777E : 0xFF7EFC20);
    if (!j.bloqueo().isEmpty()) {
      gl.linea(j.bloqueo(), 0xFFFF6B5E);
    }
    gl.linea("Clic: ver su ficha", 0xFF77777E);
    Globo.mostrar(gl);
  }

  /** Panel del siguiente reto bajo el mapa (el botón queda a su derecha). */
  private void abajo(GuiGraphics g) {
    int y = vy1 - 10 - 34;
    Pintar.panel(g, cx0, y, cx1 - 118, y + 26);
    Jefe s = d.siguiente();
    if (s == null) {
      Pintar.texto(
          g,
          d.vencidos() == d.total() && d.total() > 0
              ? "§6§l¡Venciste a todos los jefes!"
              : "§7Por ahora no hay más jefes abiertos para ti.",
          cx0 + 10, y + 9, 0xFFFFFFFF);
    } else {
      Region r = d.regionDe(s.id());
      Pintar.texto(g, "TU SIGUIENTE RETO", cx0 + 10, y + 4, 0xFF77777E);
      Pintar.texto(
          g,
          "§l"
              + s.nombre()
              + "§r§7 · "
              + s.lugar()
              + (r != null ? " · " + r.nombre() : ""),
          cx0 + 10,
          y + 14,
          s.color());
    }
    // Leyenda de los iconos del mapa, abajo a la derecha del mapa.
    String ley = "§6✔ §7vencido   "
        + "§7🔒 bloqueado   "
        + "§8? §7sin descubrir   "
        + "§a■ §7recompensa de hoy";
    int lw = Pintar.ancho(ley);
    Pintar.rect(g, cx1 - lw - 16, cy1 - 20, cx1 - 2, cy1 - 2, Pintar.alfa(0xFF0A090D, 0.55f));
    Pintar.derecha(g, ley, cx1 - 8, cy1 - 15, 0xFF77777E);
  }

  /** Salta directo a una región, con el camino ya revelado. */
  void pruebaRegion(int i) {
    // Skips the opening reveal and the camera easing. i must be a valid region index, because
    // abrirSiguiente indexes the list with sel.
    trazo.poner(1f);
    sel = i;
    corrido = centrar(i);
    camara.poner(corrido);
  }
}
