/*
 * Builds and runs the client's main server menu. It has a header with balances, a left column with
 * the player's face, rank, three progress bars and the online list, and a scrollable grid on the
 * right with one column per group. A DatosMenu snapshot drives everything: poner derives the
 * section list and the group order from it, and disponer turns the sections that pass the search
 * into placed Lugar cells. Keyboard moves, painting, clicks and the test hooks all read those
 * cells. armar must run before any input or painting, since it creates the search field and the
 * list and lays them out. Opening a section either switches to a mod screen or closes the menu and
 * sends a command.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Barra;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Campo;
import com.belrebex.mod.cliente.interfaz.Casilla;
import com.belrebex.mod.cliente.interfaz.Gesto;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lista;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Tema;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/** El menú del server.
 *
 *  Los apartados van en una columna por grupo, con búsqueda, flechas y Enter.
 *  A la izquierda, el jugador, su avance y quién está conectado. */
final class PantallaMenu extends PantallaOhm {

    /** Apartado del menú. Sin comando abre el mapa; las propias abren una
     *  pantalla del mod en vez de mandar el comando. */
    private record Seccion(String id, String grupo, String nombre, Icono icono,
            String comando, String que, String palabras, boolean propia) {}

    /**
     * One placed cell. x and y are relative to the list content before scrolling. orden is the
     * cell's index in lugares, because disponer numbers cells in the order it adds them, so
     * elegido can be used directly as an index. col and fila give the grid slot used by arrow
     * navigation.
     */
    private record Lugar(Seccion s, int x, int y, int ancho, int orden, int col, int fila) {}

    /**
     * The current snapshot; refrescar replaces it, and every info line, count and panel reads it
     * at paint time.
     */
    private DatosMenu d;
    /**
     * Sections built from d, in display order; each column keeps this order.
     */
    private List<Seccion> secciones;
    /**
     * Group names in order of first appearance in secciones; each index is a column, so columnasX
     * and Lugar.col share this numbering.
     */
    private final List<String> nombresGrupo = new ArrayList<>();

    /**
     * Cells that pass the filter, rebuilt on every disponer call.
     */
    private final List<Lugar> lugares = new ArrayList<>();
    /**
     * Sizes computed in disponer; altoFila stays within 28..42.
     */
    private int anchoColumna, altoFila;
    /**
     * True only when column width and row height both allow the 34 px icon box.
     */
    private boolean grande;
    /** El alto del mosaico: depende de cuántas filas pide el grupo más largo. */
    private int largo;
    /** Dónde quedó cada grupo, en x. Aparte de los {@link Lugar}, para que un
     *  grupo que la búsqueda dejó sin apartados siga dibujándose. */
    private int[] columnasX = new int[0];

    /** El apartado marcado con teclado o búsqueda; -1 si no hay. */
    private int elegido = -1;
    /** El apartado vivo y desde cuándo, para el reloj de su gesto. */
    private String gesto;
    /**
     * When gesto last changed; passed to Gesto.dibujar so the live section's animation restarts on
     * each change.
     */
    private long gestoDesde;

    /** La búsqueda en minúsculas y sin tildes. Se prueba contra el nombre, las
     *  palabras y el comando. */
    private String filtro = "";
    /**
     * Search box; armar recreates it and keeps its previous text.
     */
    private Campo buscar;
    /**
     * Null until the first armar, which is why refrescar checks it before laying out.
     */
    private Apartados lista;

    /**
     * abiertoMs is set once, so the staggered entry of the cells plays only on the first build and
     * not on resizes. avisoDesde times the notice.
     */
    private long abiertoMs, avisoDesde;
    /**
     * Notice text drawn by encima, which clears it after 3.5 seconds.
     */
    private String aviso;

    /**
     * The pass and job bars are drawn in quien with the fractions from d.
     */
    private final Barra barraPase = new Barra(true, 10);
    private final Barra barraOficio = new Barra(false, 10);
    /**
     * Animated explored bar: quien sets its target from the percentage each frame and draws its
     * current value.
     */
    private final Valor barraMapa = new Valor(0f, 7f);
    /** Geometría del cuerpo: la columna del jugador (lx), la lista (rx) y dónde
     *  empieza el contenido (cy0). */
    private int lx0, lx1, rx0, rx1, cy0;

    /** El árbol de la prueba se arma una vez y se reutiliza. */
    private DatosArbol arbolPrueba;

    PantallaMenu(DatosMenu datos) {
        super(Component.m_237113_("Menú del server"));
        // Sections are derived right away, so nombresGrupo is ready before armar lays out the
        // columns.
        poner(datos);
    }

    private void poner(DatosMenu datos) {
        d = datos;
        secciones = secciones(datos);
        // Clearing first keeps the group list from growing when refrescar calls this again.
        nombresGrupo.clear();
        for (Seccion s : secciones)
            if (!nombresGrupo.contains(s.grupo)) nombresGrupo.add(s.grupo);
    }

    /** Si el menú se armó con datos de prueba. */
    boolean dePrueba() { return d.prueba; }

    /** Repone los datos sin rearmar la pantalla; la lista se redispone sólo si
     *  ya existe. */
    void refrescar(DatosMenu datos) {
        poner(datos);
        // disponer reads the list's size, so before armar there is nothing to lay out; armar will
        // call it.
        if (lista != null) disponer();
    }

    private static List<Seccion> secciones(DatosMenu d) {
        // Builds the section set. Flags in d add or swap entries (evento, survival or lobby,
        // bedwars, admin), so column lengths vary with the snapshot.
        List<Seccion> l = new ArrayList<>();
        String tu = "TÚ";
        l.add(new Seccion("perfil", tu, "Perfil", Icono.MENU_PERFIL, "perfil",
                "Tus números, el registro diario y todo lo que llevas hecho.",
                "cuenta estadisticas numeros yo", true));
        l.add(new Seccion("buzon", tu, "Buzón", Icono.MENU_BUZON, "buzon",
                "Las recompensas que te están esperando: de la web, de los eventos y del registro diario.",
                "recompensas regalos correo diario", true));
        l.add(new Seccion("logros", tu, "Logros", Icono.MENU_LOGRO, "logros",
                "Cada logro, cuánto te falta y qué paga.",
                "logro medallas reclamar", true));
        l.add(new Seccion("estilo", tu, "Estilo", Icono.MENU_ESTILO, "estilo",
                "Tus cosméticos del pase: estela, efecto, mascota y color de nombre.",
                "cosmeticos estela efecto mascota nombre color vista previa", true));
        l.add(new Seccion("establo", tu, "Establo", Icono.MENU_ESTABLO, "establo",
                "Tus monturas: cuál usas en tierra, en el agua, en el fondo del mar y en el aire. Se ganan en el pase.",
                "monturas montar montura caballo volar nadar bucear", true));
        l.add(new Seccion("trofeos", tu, "Trofeos", Icono.MENU_TROFEO, "trofeos",
                "Tu vitrina: los trofeos y las reliquias de cada jefe que venciste.",
                "vitrina reliquias jefes", false));
        l.add(new Seccion("arsenal", tu, "Arsenal", Icono.MENU_ARSENAL, "arsenal",
                "Tus objetos especiales: el aspecto y el efecto de cada uno. Los que no vienen con el objeto se ganan jugando.",
                "objetos aspectos efectos skins pico omega botas viento elitros espada amuleto", false));
        // The id is web but the command is link, and pasa matches commands too, so typing link
        // finds it. The description checks vinculado against TRUE, so null reads as not linked.
        l.add(new Seccion("web", tu, "Web", Icono.MENU_WEB, "link",
                Boolean.TRUE.equals(d.vinculado) ? "Tu cuenta ya está vinculada con web.servidor.example."
                        : "Vincula tu cuenta con web.servidor.example: te da un código para pegar en la web.",
                "vincular link discord pagina cuenta", false));

        String progreso = "PROGRESO";
        l.add(new Seccion("pase", progreso, "Pase", Icono.MENU_PASE, "pase",
                "Cien niveles por temporada. Las estrellas salen de las misiones.",
                "temporada premium recompensas", true));
        // Misiones and evento reuse the pase command with a subcommand; in test mode abrir opens
        // PantallaPase on the matching tab.
        l.add(new Seccion("misiones", progreso, "Misiones", Icono.MENU_MISIONES, "pase misiones",
                "Las misiones de hoy y de la semana, que dan estrellas para el pase.",
                "diarias semanales estrellas", true));
        if (d.evento != null)
            l.add(new Seccion("evento", progreso, "Evento", Icono.MENU_EVENTO, "pase evento",
                    d.evento + ": misiones especiales que dan fragmentos de Ohm.",
                    "especiales fragmentos", true));
        l.add(new Seccion("arbol", progreso, "Árbol", Icono.MENU_ARBOL, "arbol",
                "El Árbol de Ohm, tus habilidades: seis ramas de ventajas chicas que se suman. Los puntos salen jugando.",
                "arbol de ohm habilidades talentos puntos ramas", true));
        l.add(new Seccion("oficio", progreso, "Oficio", Icono.MENU_OFICIO, "oficio",
                "Tu oficio, tu nivel y cuánto ganaste hoy.",
                "trabajo trabajos minero talador granjero pescador", false));

        String mundo = "EL MUNDO";
        // The only section with a null command; abrir and globo treat a null command as the map.
        l.add(new Seccion("mapa", mundo, "Mapa", Icono.MENU_MAPA, null,
                "El mundo con las regiones que llevas descubiertas, los jefes y los puntos de viaje.",
                "regiones explorar mundo", true));
        l.add(new Seccion("viajes", mundo, "Viajes", Icono.MENU_VIAJE, "viajes",
                "Las Piedras y Estatuas de Ohm que llevas descubiertas.",
                "piedras estatuas teletransporte", false));
        l.add(new Seccion("jefes", mundo, "Jefes", Icono.MENU_JEFE, "jefes",
                "Los jefes de la región donde estás, dónde queda su altar y si ya puedes cobrarlos.",
                "boss bosses altar dominio", false));
        /* Desde el lobby se ofrece la vuelta; desde el mundo, el lobby. */
        if (d.enLobby)
            l.add(new Seccion("survival", mundo, "Survival", Icono.MENU_LOBBY, "survival",
                    "Te devuelve al mundo, a donde estabas.", "mundo volver", false));
        else
            l.add(new Seccion("lobby", mundo, "Lobby", Icono.MENU_LOBBY, "lobby",
                    "Los cofres de llaves, la entrada a la Arena y los portales. Con /survival vuelves.",
                    "hub cofres llaves", false));

        String jugar = "JUGAR Y MÁS";
        l.add(new Seccion("tienda", jugar, "Tienda", Icono.MENU_TIENDA, "tienda",
                "Lo que se compra con AmayaCoins: bloques, objetos, rangos y más.",
                "comprar amayacoins monedas buscar", true));
        l.add(new Seccion("kits", jugar, "Kits", Icono.MENU_KIT, "kit",
                "Los kits de tu rango y tu arma.", "kit arma rango", false));
        l.add(new Seccion("arena", jugar, "Arena", Icono.MENU_ARENA, "pvp",
                "El modo PvP: colas, el Foso, duelos, entrenamientos y su ranking.",
                "pvp duelo coliseo foso", false));
        if (d.bedwars)
            l.add(new Seccion("bedwars", jugar, "BedWars", Icono.MENU_CAMA, "bedwars",
                    "Equipos, islas y camas que defender.", "camas islas equipos", false));
        if (d.admin)
            l.add(new Seccion("admin", jugar, "Admin", Icono.MENU_ADMIN, "admin",
                    "El panel de administración: dinero, bloques de protección y rangos.",
                    "panel", false));
        return l;
    }

    /** El dato corto de cada apartado, bajo su nombre; null si no hay. */
    private String info(Seccion s) {
        // Each case yields the short line under the name, or null. On null, fila draws the name
        // alone, vertically centred.
        return switch (s.id) {
            // Example: 45 minutes gives "45 min"; 135 gives 135 / 60 = 2, formatted by
            // Pintar.numero, so partial hours are dropped.
            case "perfil" -> d.minutosJugados == null ? null
                    : d.minutosJugados < 60 ? d.minutosJugados + " min"
                    : Pintar.numero(d.minutosJugados / 60) + " horas";
            case "buzon" -> d.buzon == null ? null
                    : d.buzon == 0 ? "Vacío" : d.buzon == 1 ? "1 premio" : d.buzon + " premios";
            // With no logrosTotal, only the count shows, without a slash.
            case "logros" -> d.logros == null ? null
                    : Pintar.numero(d.logros) + (d.logrosTotal == null ? "" : "/" + Pintar.numero(d.logrosTotal));
            case "estilo" -> d.puesto;
            case "establo" -> "Tecla " + tecla(Teclas.MONTAR);
            case "trofeos" -> d.trofeos == null ? null
                    : d.trofeos == 1 ? "1 trofeo" : d.trofeos + " trofeos";
            case "web" -> d.vinculado == null ? null : d.vinculado ? "Vinculada" : "Vincúlala";
            case "pase" -> d.paseNivel == null ? null : "Nivel " + d.paseNivel;
            case "misiones" ->
                    d.misionesHoy == null ? null : d.misionesHechas + " de " + d.misionesHoy + " hoy";
            case "evento" -> d.finEvento;
            case "arbol" -> {
                DatosArbol a = arbol();
                yield a == null ? null : a.puntos == 1 ? "1 punto" : a.puntos + " puntos";
            }
            // No job but a known level reads as not chosen; with both null there is no line.
            case "oficio" ->
                d.oficio == null ? (d.oficioNivel == null ? null : "Sin elegir")
                        : d.oficio + (d.oficioNivel == null ? "" : " · " + d.oficioNivel);
            // Mapa never yields null: without an explored percentage it shows the map key.
            case "mapa" ->
                d.explorado == null ? "Tecla " + tecla(Teclas.MAPA) : d.explorado + "% visto";
            case "viajes" -> d.viajes == null ? null
                    : d.viajes + (d.viajesTotal == null ? "" : " de " + d.viajesTotal);
            case "jefes" -> d.region == null ? null : "En " + d.region;
            case "kits" -> d.kitListo == null ? null
                    : d.kitListo ? "Uno listo" : "Ninguno listo";
            case "arena" -> d.enCola == null ? null
                    : d.enCola == 0 ? "Sin cola" : d.enCola + " en cola";
            case "bedwars" -> "Nuevo";
            default -> null;
        };
    }

    /** Cuántas cosas esperan en este apartado; da la cuenta y el tinte de la
     *  celda. */
    private int esperan(Seccion s) {
        // Null counts from d become 0 below, so an unknown value never tints a cell or shows a
        // badge.
        Integer n = switch (s.id) {
            case "buzon" -> d.buzon;
            case "logros" -> d.logrosPorCobrar;
            case "pase" -> d.pasePorReclamar;
            case "arbol" -> arbol() == null ? 0 : arbol().puntos;
            // Kits counts 1 only when kitListo is TRUE; null and false both give 0.
            case "kits" -> Boolean.TRUE.equals(d.kitListo) ? 1 : 0;
            default -> 0;
        };
        return n == null ? 0 : n;
    }

    /** El árbol de {@link CanalArbol} si ya trae estado. En la prueba, el de
     *  {@link DatosArbol#prueba}. */
    private DatosArbol arbol() {
        // In test mode the test tree is built on first use and then reused, so its points stay the
        // same between frames.
        if (d.prueba) return arbolPrueba == null ? (arbolPrueba = DatosArbol.prueba()) : arbolPrueba;
        DatosArbol a = CanalArbol.datos();
        // A tree without conEstado counts as absent, which hides both the points line and the
        // count.
        return a != null && a.conEstado ? a : null;
    }

    private static String tecla(KeyMapping k) {
        // The upper-cased key name, used in cell info lines, tooltips and the footer.
        return k.m_90863_().getString().toUpperCase(Locale.ROOT);
    }
    @Override protected void armar() {
        // The window is the screen minus 8 px on each side, capped at 800 by 420, and centred.
        int ancho = Math.min(f_96543_ - 16, 800);
        int alto = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2; vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho; vy1 = vy0 + alto;

        // The player column is 180 px wide when the window is at least 760 wide, else 158; the
        // list starts 10 px to its right.
        lx0 = vx0 + 10; lx1 = vx0 + (ancho >= 760 ? 190 : 168);
        rx0 = lx1 + 10; rx1 = vx1 - 10;
        cy0 = vy0 + 33;

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));

        // Reads the old field's text before replacing the field, so a rebuild keeps the search.
        String antes = buscar == null ? "" : buscar.m_94155_();
        buscar = m_142416_(new Campo(rx0 + 20, cy0, rx1 - rx0 - 20, 18, "Buscar un apartado…  (Tab)"));
        buscar.m_94144_(antes);
        // Typing refilters live; Enter inside the field opens the marked section.
        buscar.alCambiar(this::filtrar).alEnter(this::abrirElegido);
        // The list runs from below the search row to 24 px above the bottom, leaving room for the
        // footer.
        lista = m_142416_(new Apartados(rx0, cy0 + 25, rx1 - rx0, (vy1 - 24) - (cy0 + 25)));
        disponer();
        if (abiertoMs == 0) abiertoMs = Util.m_137550_();
    }

    /* ------------------------------------------------------- acomodar ---- */

    /** Reparte los apartados que pasan el filtro, una columna por grupo y en
     *  orden. Si el mosaico no cabe de alto, las columnas se angostan un poco y
     *  se mide otra vez. */
    private void disponer() {
        lugares.clear();
        int cols = nombresGrupo.size();
        // masLargo counts every section of a group, filtered or not, so the row height and total
        // height stay put while searching.
        int masLargo = 0;
        for (String grupo : nombresGrupo)
            masLargo = Math.max(masLargo, (int) secciones.stream().filter(s -> s.grupo.equals(grupo)).count());
        int ancho = lista.m_5711_();
        // At most two passes run. If the first measure is taller than the list, the width drops by
        // 7 and the sizes are recomputed.
        for (int vuelta = 0; vuelta < 2; vuelta++) {
            // Columns share the width with 5 px gaps. For example, width 600 with 4 groups gives
            // (600 - 15) / 4 = 146.
            anchoColumna = (ancho - (cols - 1) * 5) / cols;
            // Fits the longest column into the list height minus the 19 px heading and 4 px
            // margin, then clamps to 28..42. Example: height 300 and 8 rows gives (300 - 23) / 8 -
            // 3 = 31, and largo = 19 + 8 * 34 + 4 = 295, which fits.
            altoFila = Math.max(28, Math.min(42, (lista.m_93694_() - 19 - 4) / Math.max(1, masLargo) - 3));
            grande = anchoColumna >= 130 && altoFila >= 38;
            largo = 19 + masLargo * (altoFila + 3) + 4;
            if (largo <= lista.m_93694_()) break;
            ancho -= 7;
        }

        // Every group gets an x even when the filter leaves it empty, so its panel and heading
        // still paint.
        columnasX = new int[cols];
        int orden = 0;
        for (int c = 0; c < cols; c++) {
            int x = c * (anchoColumna + 5); columnasX[c] = x;
            int fila = 0;
            for (Seccion s : secciones) {
                if (!s.grupo.equals(nombresGrupo.get(c)) || !pasa(s)) continue;
                // Cells sit 4 px inside the column. fila counts only matching sections, so
                // filtered columns close up without gaps.
                lugares.add(new Lugar(s, x + 4, 19 + fila * (altoFila + 3), anchoColumna - 8, orden++, c, fila));
                fila++;
            }
        }
        // Keeps elegido a valid index after the cell count shrinks.
        if (elegido >= lugares.size()) elegido = lugares.isEmpty() ? -1 : 0;
    }

    /**
     * Every word of the filter must appear somewhere in the name, keywords or command. For
     * example, "pvp foso" matches Arena because its keywords hold both, while "pvp cama" matches
     * nothing.
     */
    private boolean pasa(Seccion s) {
        if (filtro.isEmpty()) return true;
        String todo = normal(s.nombre + " " + s.palabras + " " + (s.comando == null ? "" : s.comando));
        // filtro is trimmed, so splitting on runs of spaces yields no empty word.
        for (String p : filtro.split(" +")) if (!todo.contains(p)) return false;
        return true;
    }

    private static String normal(String s) {
        // Decomposes accented letters, strips the combining marks, then lower-cases. "Buzón"
        // becomes "buzon", so searches work with or without accents.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private void filtrar(String s) {
        filtro = normal(s.trim());
        disponer();
        // With text and at least one match, the first cell is marked, so Enter opens the top hit
        // at once; clearing the search removes the mark.
        elegido = filtro.isEmpty() || lugares.isEmpty() ? -1 : 0;
    }

    /**
     * Used only while a filter is active, to grey out headings whose column lost all its cells.
     */
    private boolean grupoVacio(int col) {
        for (Lugar l : lugares) if (l.col == col) return false;
        return true;
    }

    /**
     * The bounds check covers elegido being -1.
     */
    private void abrirElegido() { if (elegido >= 0 && elegido < lugares.size()) abrir(lugares.get(elegido).s); }

    /** Abre el apartado: sin comando, el mapa; en la prueba, su pantalla con
     *  datos de prueba o un aviso; si no, cierra el menú y manda el comando. */
    private void abrir(Seccion s) {
        Minecraft mc = Minecraft.m_91087_();
        // The click sound plays before any branch, including the test notice.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_12490_.get(), 1.0F, 0.6F));
        if (s.comando == null) {
            // In test mode the map gets test data only if no real map data has arrived.
            if (d.prueba && !Mapa.INSTANCIA.recibido) Mapa.INSTANCIA.prueba(true);
            mc.m_91152_(new PantallaMapa());
            return;
        }
        // Test mode never sends commands. Known ids open their screens with test data, other own
        // sections open the pass screen, and the rest show a notice.
        if (d.prueba) {
            if (s.id.equals("perfil") || s.id.equals("buzon"))
                mc.m_91152_(new PantallaPerfil(DatosPerfil.prueba(), s.id));
            else if (s.id.equals("tienda"))
                mc.m_91152_(new PantallaTienda(DatosTienda.prueba(), "nombre"));
            else if (s.id.equals("logros"))
                mc.m_91152_(new PantallaLogros(DatosLogros.prueba(), ""));
            else if (s.id.equals("arbol"))
                mc.m_91152_(new PantallaArbol(DatosArbol.prueba()));
            else if (s.id.equals("trofeos"))
                mc.m_91152_(new PantallaVitrina(DatosVitrina.prueba(), ""));
            else if (s.id.equals("kits"))
                mc.m_91152_(new PantallaKits(DatosKits.prueba()));
            else if (s.id.equals("jefes"))
                mc.m_91152_(new PantallaCamino(DatosJefes.prueba(), null));
            else if (s.id.equals("arsenal"))
                mc.m_91152_(new PantallaArsenal(DatosArsenal.prueba()));
            else if (s.id.equals("establo"))
                mc.m_91152_(new PantallaEstablo(DatosEstablo.prueba("nuevo"), null));
            else if (s.id.equals("estilo"))
                mc.m_91152_(new PantallaEstilo(DatosEstilo.prueba(), "estela"));
            else if (s.propia) {
                // Misiones gets the "hoy" tab and evento the "evento" tab; pase, the remaining own
                // section that reaches here, gets an empty tab.
                String pestana = s.id.equals("misiones") ? "hoy"
                        : s.id.equals("evento") ? "evento" : "";
                mc.m_91152_(new PantallaPase(DatosPase.prueba("evento"), pestana));
            } else avisar("Prueba: aquí se abriría /" + s.comando);
        } else {
            // The menu closes first. The command is sent only when a player exists, and its text
            // carries no leading slash.
            mc.m_91152_(null);
            if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_(s.comando);
        }
    }

    /**
     * Restarting avisoDesde replaces any notice already showing and restarts its fade.
     */
    private void avisar(String s) { aviso = s; avisoDesde = Util.m_137550_(); }

    /* ----------------------------------------------------------- teclas ---- */

    @Override public boolean m_7933_(int tecla, int scan, int mods) {
        // When lista() is false, every key is consumed here and nothing else runs.
        if (!lista()) return true;
        boolean escribe = buscar.m_93696_();

        // Escape first clears a non-empty search; only with an empty field does it fall through to
        // the parent.
        if (tecla == GLFW.GLFW_KEY_ESCAPE && escribe && !buscar.m_94155_().isEmpty()) {
            buscar.m_94144_(""); return true;
        }
        // Tab toggles focus between the search field and nothing.
        if (tecla == GLFW.GLFW_KEY_TAB) { m_7522_(escribe ? null : buscar); return true; }
        // The menu key closes the menu only when not typing, so its letter can still be typed into
        // the search.
        if (!escribe && Teclas.MENU.m_90832_(tecla, scan)) { m_7379_(); return true; }
        if (tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER) { abrirElegido(); return true; }

        // Up and down always move, even while typing; left and right move only when the field is
        // unfocused.
        int dx = tecla == GLFW.GLFW_KEY_RIGHT ? 1 : tecla == GLFW.GLFW_KEY_LEFT ? -1 : 0;
        int dy = tecla == GLFW.GLFW_KEY_DOWN ? 1 : tecla == GLFW.GLFW_KEY_UP ? -1 : 0;
        /* Mientras se escribe, izquierda y derecha quedan para el texto. */
        if ((dx != 0 && !escribe) || dy != 0) { mover(dx, dy); return true; }
        // Other keys go to the parent, which reaches the focused field.
        return super.m_7933_(tecla, scan, mods);
    }

    /** Mueve lo marcado: arriba y abajo dentro de la columna; a los lados, a la
     *  misma fila de la columna siguiente o a la más cercana por encima. Después
     *  corre la lista hasta que el elegido se vea. */
    private void mover(int dx, int dy) {
        // With an empty grid there is nothing to move.
        if (lugares.isEmpty()) return;
        if (elegido < 0) {
            /* Sin nada marcado, la primera flecha marca el primer apartado. */
            elegido = 0;
        } else {
            Lugar a = lugares.get(elegido), mejor = null;
            // Vertical moves stay in the column and fail off either end. Horizontal moves try the
            // same row, then rows above, in the next column in that direction, skipping columns
            // the filter emptied. Example: from column 0 row 3 into a column of 2 cells, rows 3
            // and 2 are tried and row 2 is taken.
            if (dy != 0) mejor = en(a.col, a.fila + dy);
            else for (int c = a.col + dx; c >= 0 && c < columnasX.length && mejor == null; c += dx)
                for (int f = a.fila; f >= 0 && mejor == null; f--) mejor = en(c, f);
            // With no target the mark stays and no sound plays.
            if (mejor == null) return;
            // orden equals the index in lugares.
            elegido = mejor.orden;
        }
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(
                        SoundEvents.f_12490_.get(), 1.9F, 0.2F));
        Lugar l = lugares.get(elegido);
        // Scrolls so the cell shows. Above the view, it scrolls to the cell's top minus the 19 px
        // heading, so the heading stays visible; below the view, the cell's bottom lands 4 px
        // inside.
        if (l.y < lista.corrido()) lista.irA(l.y - 19, true);
        else if (l.y + altoFila > lista.corrido() + lista.vista())
            lista.irA(l.y + altoFila - lista.vista() + 4, true);
    }

    private Lugar en(int col, int fila) {
        // A linear scan; disponer gives each column and row at most one cell.
        for (Lugar l : lugares) if (l.col == col && l.fila == fila) return l;
        return null;
    }

    /* -------------------------------------------------------- pintado ---- */

    @Override public void m_86600_() { buscar.m_94120_(); }

    @Override protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        quien(g, mx, my);

        Pintar.icono(g, Icono.MENU_BUSCAR, rx0, cy0 + 1, 1);

        // The footer uses formatting codes: §f for white key names, §8 for grey text.
        String pie = "§f" + tecla(Teclas.MENU) + "§8 abre y cierra este menú  ·  "
                + "§fTab§8 busca  ·  §fflechas§8 y §fEnter";
        Pintar.texto(g, pie, rx0 + 2, vy1 - 18, 0xFF77777E);

        // Only a filter can empty the grid, since the section list always has entries; the box is
        // centred in the list area.
        if (lugares.isEmpty()) {
            int cx = (rx0 + rx1) / 2, cy = (cy0 + 25 + vy1 - 24) / 2;
            Pintar.rect(g, cx - 150, cy - 20, cx + 150, cy + 24, Pintar.alfa(0xFF1C1B21, 0.92f));
            // Echoes the trimmed search text.
            Pintar.centrado(g, "Nada con «" + buscar.m_94155_().trim() + "».", cx, cy - 10, Tema.TEXTO);
            Pintar.centrado(g, "Prueba con «monedas», «pvp» o «cosméticos».", cx, cy + 4, 0xFF77777E);
        }
    }

    /** El aviso de {@link #avisar}, que aparece y se desvanece solo. */
    @Override protected void encima(GuiGraphics g, int mx, int my, float pt) {
        if (aviso == null) return;
        long pasado = Util.m_137550_() - avisoDesde;
        if (pasado > 3500) { aviso = null; return; }
        // Fades in over 150 ms and out over the last 400 ms. At 3300 ms, alpha is min(1, 22) *
        // (200 / 400) = 0.5.
        float a = Math.min(1f, pasado / 150f) * Math.min(1f, (3500 - pasado) / 400f);
        int w = Pintar.ancho(aviso) + 30, x = (rx0 + rx1 - w) / 2, y = vy1 - 50;
        PoseStack pose = g.m_280168_();
        // Lifts the notice up to 6 px as it fades and raises it 300 in z so it draws above the
        // list; the pop below undoes this push.
        pose.m_85836_(); pose.m_252880_(0, (1f - a) * 6f, 300);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19, Pintar.alfa(Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.3f), a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(0xFF8A63D2, a));
        // Text is skipped while almost invisible.
        if (a > 0.05f) Pintar.texto(g, aviso, x + 14, y + 6, Pintar.alfa(Tema.TEXTO, a));
        pose.m_85849_();
    }

    /* ----------------------------------------------------------- titulo ---- */

    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        int[] tinta = { 0xFF3FA34D, 0xFF38B6C4, 0xFF8A63D2, 0xFFD1483A, 0xFFE3AC44 };
        // The seed restarts at 11 every frame, so the 46 dots keep their positions and only their
        // alpha pulses. High bits of the state choose x and y inside the header strip.
        long semilla = 11L;
        for (int i = 0; i < 46; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            // Seven pulse periods, 2200 ms plus 310 per step, so the dots do not blink in unison.
            float a = 0.15f + 0.45f * Valor.latido(2200 + i % 7 * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(tinta[i % 5], a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.55f));
        Pintar.texto(g, "§lBELREBEX", vx0 + 12, y0 + 8, 0xFFE3AC44);
        Pintar.texto(g, "Menú del server", vx0 + 12 + Pintar.ancho("§lBELREBEX") + 8, y0 + 8, 0xFFB9BABD);

        // Chips stack right to left from 30 px inside the right edge, leaving the close button
        // clear: fragments first, then the balance to their left.
        int x = vx1 - 30;
        if (d.fragmentos != null) {
            String t = Pintar.numero(d.fragmentos);
            x -= Pintar.anchoFicha(t);
            Pintar.ficha(g, Icono.FRAGMENTO, t, x, y0 + 3, 0xFF38B6C4);
            x -= 4;
        }
        if (d.saldo != null) {
            String t = Pintar.numero(d.saldo);
            int w = Pintar.anchoFicha(t);
            Pintar.ficha(g, Icono.MONEDA, t, x - w, y0 + 3, 0xFFE3AC44);
        }
    }

    /* ----------------------------------------------------------- quien ---- */

    private void quien(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        int y = cy0, y1 = y + 146;
        Pintar.panel(g, lx0, y, lx1, y1);
        Pintar.hundido(g, lx0 + 8, y + 8, lx0 + 46, y + 46, 0xFF17161B);
        if (mc.f_91074_ != null) {
            Lote.cortar();
            PlayerFaceRenderer.m_280354_(g, mc.f_91074_.m_108560_(), lx0 + 11, y + 11, 32);
            Lote.cortar();
        }
        String nombre = mc.f_91074_ == null ? "Tú" : mc.f_91074_.m_36316_().getName();
        // The name is clipped to the space right of the face box.
        Pintar.texto(g, recortar("§l" + nombre, lx1 - 8 - (lx0 + 54)), lx0 + 54, y + 11, Tema.TEXTO);
        if (d.rango != null) {
            // A rank with a logo shifts 3 px right.
            int x = lx0 + 54 + (EtiquetaRango.logo(d.rangoId) != null ? 3 : 0);
            EtiquetaRango.dibujar(g, x, y + 23, d.rango, d.rangoId, d.coloresRango, d.colorRango);
        }
        if (d.region != null)
            Pintar.texto(g, recortar("En " + d.region, lx1 - 8 - (lx0 + 54)), lx0 + 54, y + 39, 0xFFB9BABD);

        int by = y + 55;
        renglon(g, by, "PASE", d.paseNivel == null ? "—" : "Nivel " + d.paseNivel, 0xFFE3AC44);
        // A null pass level draws an empty bar, whatever paseFrac holds.
        barraPase.dibujar(g, lx0 + 10, by + 11, lx1 - 10, by + 18, d.paseNivel == null ? 0f : d.paseFrac);
        by += 29;
        String of = d.oficio != null ? d.oficio + (d.oficioNivel == null ? "" : " · nv " + d.oficioNivel)
                : d.oficioNivel != null ? "Sin elegir" : "—";
        renglon(g, by, "OFICIO", of, 0xFF7EFC20);
        barraOficio.dibujar(g, lx0 + 10, by + 11, lx1 - 10, by + 18, d.oficio == null ? 0f : d.oficioFrac);
        by += 29;
        renglon(g, by, "EXPLORADO", d.explorado == null ? "—" : d.explorado + "%", 0xFF38B6C4);
        // Turns the percentage into 0..1 for the animated bar.
        barraMapa.ir(d.explorado == null ? 0f : d.explorado / 100f);
        Pintar.barra(g, lx0 + 10, by + 11, lx1 - 10, by + 18, barraMapa.ahora(), 0xFF38B6C4, 0xFFA6EEF5, 0xFF1F7F8A, 10);

        // Hovering anywhere over the three bar rows shows one shared tooltip.
        if (mx >= lx0 && mx < lx1 && my >= y + 52 && my < y1)
            Globo.mostrar(Globo.de("barras").titulo("Tu avance", 0xFFE3AC44)
                    .linea("El nivel del pase, tu oficio y cuánto del mundo descubriste.", Tema.TEXTO)
                    .linea("Cada uno se abre desde su fila.", 0xFFB9BABD));

        /* La lista de conectados ocupa lo que queda; con evento deja sitio abajo. */
        int sy = y1 + 6, sy1 = d.evento != null ? vy1 - 66 : vy1 - 10;
        // If the event box would leave under 30 px for the list, the list takes the full height
        // and the check below drops the event box.
        if (sy1 - sy < 30) sy1 = vy1 - 10;
        Pintar.panel(g, lx0, sy, lx1, sy1);
        Pintar.texto(g, "EN EL SERVER", lx0 + 10, sy + 9, 0xFF77777E);
        String cuantos = d.conectados.size() + (d.maxJugadores > 0 ? " / " + d.maxJugadores : "");
        Pintar.derecha(g, "§l" + cuantos, lx1 - 10, sy + 9, 0xFF7EFC20);
        int ny = sy + 23;
        // Counts the 11 px rows that fit. When there are more players, the last slot reads "y N
        // más". Example: 10 players and 4 slots show three names, then "y 7 más".
        int caben = Math.max(0, (sy1 - 6 - ny) / 11);
        for (int i = 0; i < d.conectados.size() && i < caben; i++) {
            boolean ultimo = i == caben - 1 && d.conectados.size() > caben;
            String n = ultimo ? "y " + (d.conectados.size() - i) + " más" : d.conectados.get(i);
            if (!ultimo) Pintar.rect(g, lx0 + 11, ny + i * 11 + 3, lx0 + 14, ny + i * 11 + 6, 0xFF7EFC20);
            Pintar.texto(g, recortar(n, lx1 - 10 - (lx0 + 19)), lx0 + 19, ny + i * 11,
                    ultimo ? 0xFF77777E : 0xFFB9BABD);
        }

        // Draws only when space was reserved for it above.
        if (d.evento != null && sy1 < vy1 - 10) {
            int ey = vy1 - 60, ey1 = vy1 - 10;
            Pintar.bisel(g, lx0, ey, lx1, ey1, Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.25f),
                    Pintar.mezclar(0xFF36353E, 0xFF8A63D2, 0.4f), 0xFF151419, 0xFF0A090D);
            Pintar.brillo(g, lx0, ey, lx1, ey1, 0xFF8A63D2, 0.2f + 0.25f * Valor.latido(2600L));
            Pintar.icono(g, Icono.FRAGMENTO, lx0 + 7, ey + 7, 1);
            Pintar.texto(g, "EVENTO", lx0 + 26, ey + 11, 0xFFB79CFF);
            Pintar.parrafo(g, d.evento + (d.finEvento == null ? "" : " · quedan " + d.finEvento),
                    lx0 + 10, ey + 26, (lx1 - lx0) - 18, 0xFFE2D4FF);
        }
    }

    private void renglon(GuiGraphics g, int y, String rotulo, String valor, int color) {
        Pintar.texto(g, rotulo, lx0 + 10, y, 0xFF77777E);
        Pintar.derecha(g, valor, lx1 - 10, y, color);
    }

    /* ------------------------------------------------------------- lista ---- */

    /** La lista con las columnas de apartados. */
    private final class Apartados extends Lista {
        /**
         * Sets the background colour and a scroll step of 40 after the base constructor.
         */
        Apartados(int x, int y, int ancho, int alto) { super(x, y, ancho, alto, false); fondo = 0xFF1C1B21; paso = 40; }
        /**
         * Content height comes from disponer's largo.
         */
        @Override protected int largo() { return PantallaMenu.this.largo; }

        @Override protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            // Time since the first open drives the staggered entry.
            long ms = Util.m_137550_() - abiertoMs;
            /* Todas las columnas, también las que la búsqueda dejó vacías. */
            for (int c = 0; c < columnasX.length; c++) {
                int x = columnasX[c];
                Pintar.panel(g, x, 0, x + anchoColumna, largo - 2);
                // Headings grey out only while searching.
                boolean vacio = !filtro.isEmpty() && grupoVacio(c);
                Pintar.texto(g, "§l" + nombresGrupo.get(c), x + 7, 6,
                        vacio ? 0xFF77777E : 0xFFB9BABD);
            }
            /* El vivo es el que tapa el mouse o, si no hay, el elegido. */
            List<float[]> velos = new ArrayList<>();
            Lugar vivo = null;
            // A hovered cell takes over even after the marked one was picked; the mark is used
            // only while no hovered cell has been found.
            for (Lugar l : lugares)
                if ((mx >= l.x && mx < l.x + l.ancho && my >= l.y && my < l.y + altoFila)
                        || (vivo == null && l.orden == elegido)) vivo = l;
            // A new live section restarts its animation clock; staying on the same one keeps it
            // running.
            if (vivo == null) gesto = null;
            else if (!vivo.s.id.equals(gesto)) { gesto = vivo.s.id; gestoDesde = Util.m_137550_(); }

            for (Lugar l : lugares) {
                // Cells fully outside the scrolled view are skipped.
                if (l.y + altoFila < corrido() || l.y > corrido() + vista()) continue;
                /* Las filas entran de a una, escalonadas por fila y columna. */
                float e = Valor.suave(Math.max(0f, Math.min(1f, (ms - 90 - (l.fila * 4 + l.col) * 16) / 220f)));
                // A cell that has not started is not drawn; its veil covers the slot completely.
                if (e <= 0f) { velos.add(new float[] { l.x, l.y, l.ancho, 0f }); continue; }
                boolean encima = mx >= l.x && mx < l.x + l.ancho && my >= l.y && my < l.y + altoFila;
                // While not searching, hovering a different cell clears the keyboard mark so only
                // one highlight shows; during a search the top hit stays marked.
                if (encima && elegido != l.orden && filtro.isEmpty()) elegido = -1;
                // Entering cells slide up from 6 px below.
                int corre = Math.round((1f - e) * 6);
                // Only the live cell gets its real start time; the others get 0 or -1, depending
                // on Gesto.prueba.
                fila(g, l, corre, encima, l.orden == elegido, l == vivo ? gestoDesde : Gesto.prueba != null ? 0L : -1L);
                if (e < 1f) velos.add(new float[] { l.x, l.y + corre, l.ancho, e });
                if (encima) globo(l.s);
            }
            /* Los velos tapan las filas que todavía están entrando. */
            if (!velos.isEmpty()) {
                // Veils paint after all cells, each with opacity 1 - e and 1 px larger on every
                // side.
                Lote.cortar();
                for (float[] v : velos)
                    Pintar.rect(g, (int) v[0] - 1, (int) v[1] - 1,
                            (int) v[0] + (int) v[2] + 1, (int) v[1] + altoFila + 1,
                            Pintar.alfa(0xFF26252C, 1f - v[3]));
            }
        }

        private void fila(GuiGraphics g, Lugar l, int corre, boolean encima, boolean elegida, long desde) {
            Seccion s = l.s;
            int n = esperan(s);
            // The hovered cell lifts by 1 px.
            int x0 = l.x, y0 = l.y + corre + (encima ? -1 : 0), x1 = x0 + l.ancho, y1 = y0 + altoFila;
            /* La celda con algo esperando va teñida de oro. */
            int color = n > 0 ? Pintar.mezclar(0xFF36353E, 0xFFE3AC44, 0.12f) : Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.04f);
            // Hover lightens the base colour; the gold tint comes from a nonzero esperan count.
            if (encima) color = Pintar.mezclar(color, 0xFFFFFFFF, 0.07f);
            Pintar.bisel(g, x0, y0, x1, y1, color, Pintar.mezclar(0xFF36353E, 0xFFFFFFFF, 0.06f), 0xFF151419, 0xFF0A090D);
            // The marked cell gets a white frame; a hovered, unmarked cell gets a gold frame and
            // glow.
            if (elegida) Pintar.marco(g, x0, y0, x1, y1, 0xFFFFFFFF);
            else if (encima) {
                Pintar.marco(g, x0, y0, x1, y1, Pintar.mezclar(0xFF9C6A14, 0xFFE3AC44, 0.6f));
                Pintar.brillo(g, x0, y0, x1, y1, 0xFFE3AC44, 0.25f);
            }

            // The icon box is 34 px in large mode, otherwise 6 px less than the row, capped at 28.
            int lado = grande ? 34 : Math.min(28, altoFila - 6);
            int cy = y0 + (altoFila - lado) / 2;
            Casilla.dibujar(g, x0 + 3, cy, lado, null,
                    n > 0 ? Casilla.Estado.LISTO : Casilla.Estado.NORMAL, false, false, false);
            // The icon scale is the whole number of 16 px steps that fit in the box minus 2, at
            // least 1: a 34 px box gives 2, a 28 px box gives 1.
            int escala = Math.max(1, (lado - 2) / 16);
            Gesto.dibujar(g, s.id, s.icono,
                    x0 + 3 + (lado - 16 * escala) / 2, cy + (lado - 16 * escala) / 2, escala, desde);
            int tx = x0 + lado + 8;
            // Counts above 99 show as "99+".
            String cuenta = n <= 0 ? null : n > 99 ? "99+" : String.valueOf(n);
            int anchoCuenta = cuenta == null ? 0 : Pintar.ancho(cuenta) + 7;
            // Text space runs from 8 px right of the box to 4 px before the cell's edge.
            int libre = x1 - 4 - tx;
            String info = info(s);
            if (info == null) {
                Pintar.texto(g, "§l" + s.nombre, tx, y0 + (altoFila - 8) / 2, Tema.TEXTO);
            } else {
                /* Nombre y dato, centrados juntos en la celda. */
                int entre = grande ? 13 : 11;
                // Centres the 8 px name, the gap and the info line as one block. With row 40 and
                // gap 13, (40 - 13 - 8) / 2 = 9 px from the top.
                int arriba = (altoFila - entre - 8) / 2;
                Pintar.texto(g, recortar("§l" + s.nombre, libre), tx, y0 + arriba, Tema.TEXTO);
                Pintar.texto(g, recortar(info, libre), tx, y0 + arriba + entre,
                        n > 0 ? 0xFFE3AC44 : 0xFFB9BABD);
            }

            if (cuenta != null) {
                /* La cuenta va en una ficha sobre la esquina de la casilla. */
                Lote.cortar();
                // The chip overhangs the box's top-right corner by 3 px up and 4 px to the right.
                int bx = x0 + 3 + lado - anchoCuenta + 4, by = y0 + (altoFila - lado) / 2 - 3;
                // The chip's colour pulses on a 1400 ms beat.
                float lat = Valor.latido(1400L);
                Pintar.bisel(g, bx, by, bx + anchoCuenta, by + 11,
                        Pintar.mezclar(0xFFD99A1C, 0xFFFFE3A3, 0.25f * lat), 0xFFFFD66B, 0xFF7A5200, 0xFF0A090D);
                Pintar.texto(g, cuenta, bx + 4, by + 2, 0xFF2A1A00, false);
            } else if (s.propia) {
                // Without a count, own sections get a small cyan plus near the top-right corner.
                int bx = x1 - 7, by = y0 + 4;
                Pintar.rect(g, bx + 1, by, bx + 2, by + 3, 0xFF38B6C4);
                Pintar.rect(g, bx, by + 1, bx + 3, by + 2, 0xFF38B6C4);
            }
        }

        private void globo(Seccion s) {
            Globo gl = Globo.de(s.id).icono(s.icono).titulo(s.nombre, 0xFFE3AC44).linea(s.que, Tema.TEXTO);
            int n = esperan(s);
            // Kits only ever counts 0 or 1, so it gets its own sentence.
            if (n > 0) gl.linea(s.id.equals("kits") ? "Tienes un kit listo para sacar."
                    : n == 1 ? "Hay 1 cosa esperándote." : "Hay " + n + " cosas esperándote.", 0xFFE3AC44);
            // A null command means the map and names its key; the others show the command with a
            // slash.
            if (s.comando == null) gl.linea("Pantalla nueva · también con " + tecla(Teclas.MAPA), 0xFF77777E);
            else gl.linea((s.propia ? "Pantalla nueva · " : "Lo mismo que ") + "/" + s.comando, 0xFF77777E);
            Globo.mostrar(gl);
        }

        @Override protected void clic(double x, double y, int boton) {
            // Cell positions are content-relative and x, y are compared with them directly; the
            // first hit opens its section and stops.
            for (Lugar l : lugares)
                if (x >= l.x && x < l.x + l.ancho && y >= l.y && y < l.y + altoFila)
                { abrir(l.s); return; }
        }
    }

    /* ----------------------------------------------------------- prueba ---- */

    private static String recortar(String s, int ancho) {
        // Returns the text unchanged if it fits. Otherwise it drops characters from the end until
        // text plus ellipsis fits, keeping a leading bold code out of the cut; an empty remainder
        // still yields the ellipsis.
        if (Pintar.ancho(s) <= ancho) return s;
        String negrita = s.startsWith("§l") ? "§l" : "";
        s = s.substring(negrita.length());
        while (!s.isEmpty() && Pintar.ancho(negrita + s + "…") > ancho) s = s.substring(0, s.length() - 1);
        // Trailing spaces are removed so the ellipsis does not trail a gap.
        return negrita + s.stripTrailing() + "…";
    }

    /** El centro en pantalla de un apartado, scroll incluido; null si no está
     *  en la lista. */
    int[] dondeApartado(String id) {
        // Screen position is the list origin plus the cell offset, minus the rounded scroll.
        for (Lugar l : lugares)
            if (l.s.id.equals(id))
                return new int[] { lista.m_252754_() + l.x + l.ancho / 2,
                        lista.m_252907_() + l.y - Math.round(lista.corrido()) + altoFila / 2 };
        // Also null when the filter hides the section.
        return null;
    }

    /** Id, x, y y lado de la casilla de cada apartado, en pantalla. */
    String casillasPrueba() {
        StringBuilder b = new StringBuilder();
        for (Lugar l : lugares) {
            // The box size uses the same formula as fila.
            int lado = grande ? 34 : Math.min(28, altoFila - 6);
            b.append(l.s.id).append(' ')
                    .append(lista.m_252754_() + l.x + 3).append(' ')
                    .append(lista.m_252907_() + l.y - Math.round(lista.corrido()) + (altoFila - lado) / 2).append(' ')
                    .append(lado).append(';');
        }
        return b.toString();
    }

    /** Rango, región y el dato de cada apartado, con lo que espera entre
     *  paréntesis. */
    String estadoPrueba() {
        // Walks all sections, not only the visible cells; null values print as "null".
        StringBuilder b = new StringBuilder(d.rango + " · " + d.region + " · ");
        for (Seccion s : secciones) {
            b.append(s.nombre).append('=').append(info(s));
            int n = esperan(s);
            if (n > 0) b.append('(').append(n).append(')');
            b.append(", ");
        }
        return b.toString();
    }

    /**
     * Focuses the field the same way Tab does, then sets its text.
     */
    void pruebaBuscar(String s) { m_7522_(buscar); buscar.m_94144_(s); }
    void pruebaMover(int dx, int dy) { mover(dx, dy); }
    /**
     * Opens only a section that is currently laid out, so a filter can hide it; unknown ids do
     * nothing.
     */
    void pruebaAbrir(String id) {
        for (Lugar l : lugares) if (l.s.id.equals(id)) { abrir(l.s); return; }
    }
}
