/*
 * Wires up the client side. At startup it registers the network channels, the effect helpers, the
 * wings layer, a resource-reload hook and the key mappings. It also adds game-bus listeners that
 * reset per-session state on login and logout, tick and draw pets, mounts and avatars, register
 * client commands and hide the HUD over certain screens. iniciar takes the mod bus for
 * registration-time events and uses MinecraftForge.EVENT_BUS for in-game events.
 */
package com.belrebex.mod.cliente;

import com.belrebex.mod.cliente.interfaz.PantallaOhm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Punto de entrada del lado cliente: registra los canales, las capas y los
 * listeners.
 */
public final class Cliente {
    /**
     * Only static members; not meant to be instantiated.
     */
    private Cliente() {
    }

    public static void iniciar(IEventBus modBus) {
        Canal.registrar();
        CanalMapa.registrar();
        CanalPase.registrar();
        CanalMenu.registrar();
        CanalPerfil.registrar();
        CanalTienda.registrar();
        CanalEstilo.registrar();
        CanalArbol.registrar();
        CanalMonturas.registrar();
        CanalLogros.registrar();
        CanalVitrina.registrar();
        CanalArsenal.registrar();
        CanalJefes.registrar();
        CanalKits.registrar();
        CanalCofres.registrar();
        EfectosArbol.registrar();

        // Arsenal alone among these receives the mod bus.
        Arsenal.registrar(modBus);
        EfectosArsenal.registrar();
        // For each skin, agregar adds a CapaArsenal to the player renderer when renderers build
        // their layers.
        modBus.addListener(CapaArsenal::agregar);

        // Los tipos de montura se releen al recargar recursos.
        modBus.addListener((RegisterClientReloadListenersEvent e) ->
                e.registerReloadListener((ResourceManagerReloadListener) r -> {
                    // Mount types are reread before Monturas is told, so recargado sees the new
                    // types.
                    TipoMontura.recargar(r);
                    Monturas.INSTANCIA.recargado();
                }));

        // Key mappings must be registered through this event to exist in the controls.
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(Teclas.MAPA);
            e.register(Teclas.MENU);
            e.register(Teclas.MONTAR);
        });

        IEventBus forge = MinecraftForge.EVENT_BUS;
        // Clears cached data from any previous server before Canal.saludar runs, which comes last.
        // Unlike logout, it does not call Avatares.olvidar.
        forge.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            Mascotas.INSTANCIA.limpiar();
            Monturas.INSTANCIA.limpiar();
            Mapa.INSTANCIA.limpiar();
            CanalPase.olvidar();
            CanalMenu.olvidar();
            CanalPerfil.olvidar();
            CanalTienda.olvidar();
            CanalEstilo.olvidar();
            CanalArbol.olvidar();
            CanalMonturas.olvidar();
            CanalLogros.olvidar();
            CanalVitrina.olvidar();
            CanalArsenal.olvidar();
            CanalJefes.olvidar();
            CanalKits.olvidar();
            Canal.saludar();
        });
        // Repeats the login resets plus Avatares.olvidar, without greeting.
        forge.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            Avatares.INSTANCIA.olvidar();
            Mascotas.INSTANCIA.limpiar();
            Monturas.INSTANCIA.limpiar();
            Mapa.INSTANCIA.limpiar();
            CanalPase.olvidar();
            CanalMenu.olvidar();
            CanalPerfil.olvidar();
            CanalTienda.olvidar();
            CanalEstilo.olvidar();
            CanalArbol.olvidar();
            CanalMonturas.olvidar();
            CanalLogros.olvidar();
            CanalVitrina.olvidar();
            CanalArsenal.olvidar();
            CanalJefes.olvidar();
            CanalKits.olvidar();
        });
        forge.addListener((TickEvent.ClientTickEvent e) -> {
            // The tick event fires at both START and END, and filtering to END makes each update
            // run once per tick.
            if (e.phase == TickEvent.Phase.END) {
                Mascotas.INSTANCIA.tick();
                Monturas.INSTANCIA.tick();
                Avatares.INSTANCIA.tick();
                Teclas.tick();
                Prueba.tick();
            }
        });
        forge.addListener((RenderLevelStageEvent e) -> {
            // Mascotas y monturas se dibujan tras las entidades.
            if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                Mascotas.INSTANCIA.dibujar(e);
                Monturas.INSTANCIA.dibujar(e);
            }
        });
        // LOWEST priority lets the mount handling run after other listeners of the same event; it
        // is paired with the Post listener below.
        forge.addListener(EventPriority.LOWEST, (RenderPlayerEvent.Pre e) ->
                Monturas.INSTANCIA.antesDelJinete(e));
        forge.addListener((RenderPlayerEvent.Post e) ->
                Monturas.INSTANCIA.despuesDelJinete(e));
        forge.addListener((RenderLivingEvent.Pre<?, ?> e) -> Avatares.INSTANCIA.antes(e));
        forge.addListener((RenderNameTagEvent e) -> Avatares.INSTANCIA.nombre(e));
        forge.addListener((RenderGuiOverlayEvent.Post e) -> {
            // The Post event fires after each overlay, and the mount bar is drawn only after the
            // hotbar, using the window's dimensions.
            if (e.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
                Monturas.INSTANCIA.barra(e.getGuiGraphics(), e.getWindow().m_85445_(),
                        e.getWindow().m_85446_(), e.getPartialTick());
            }
        });
        forge.addListener((RegisterClientCommandsEvent e) -> {
            // Both command trees go to the client-side dispatcher, not the server.
            Comando.registrar(e.getDispatcher());
            ComandoMontura.registrar(e.getDispatcher());
        });
        // Con el mapa o un panel propio abierto, no se dibuja el HUD.
        forge.addListener((RenderGuiOverlayEvent.Pre e) -> {
            Screen pantalla = Minecraft.m_91087_().f_91080_;
            if (pantalla instanceof PantallaMapa || pantalla instanceof PantallaOhm) {
                // Cancelling the Pre event skips drawing that overlay, and this applies to every
                // overlay while such a screen is open.
                e.setCanceled(true);
            }
        });
    }
}
