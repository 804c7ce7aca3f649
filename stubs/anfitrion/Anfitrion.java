/*
 * Plays the game's part for the mod: it reads one action per line, posts Forge events to the mod's
 * handlers and prints a text trace of what would be drawn and sent. Its world, movement and
 * rendering are much simpler than the game's.
 */
package anfitrion;

import com.belrebex.mod.mixin.BotasArsenal;
import com.belrebex.mod.mixin.SinNadoAcostado;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.GeckoLibCache;

/**
 * Stand-in del juego: el anfitrion que carga el mod como Forge y hace la parte del juego. Lee
 * lineas, una accion cada una, y escribe lo que veria el jugador. No es parte del mod.
 */
public final class Anfitrion {

    static {
        // El registro del mod sale como el del juego en su consola: desde INFO y por la salida estandar (Maven con -q
        // pide a slf4j-simple solo los errores).
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    private final Minecraft mc = new Minecraft();
    private final CommandDispatcher<CommandSourceStack> comandos = new CommandDispatcher<>();
    private final List<ResourceManagerReloadListener> recargas = new ArrayList<>();
    private final Map<ResourceLocation, BakedModel> modelos = new HashMap<>();
    /** El paso por tic del jugador local en x y z (la linea mover). */
    private double pasoX;
    private double pasoZ;
    private int ratonX;
    private int ratonY;
    /** Si en el ultimo cuadro se dibujo el HUD. */
    private boolean conHud;

    public Anfitrion() throws ReflectiveOperationException, IOException, URISyntaxException {
        Object mod = cargarMod();
        List<KeyMapping> teclas = new ArrayList<>();
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new RegisterKeyMappingsEvent(teclas));
        modBus.post(new RegisterClientReloadListenersEvent(recargas));
        // Como en el juego, cada piel de jugador lleva su capa de armadura antes que las del mod.
        for (var r : mc.m_91290_().pieles().values()) ((PlayerRenderer) r).m_115326_(new Armadura((PlayerRenderer) r));
        modBus.post(new EntityRenderersEvent.AddLayers(mc.m_91290_().pieles()));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(comandos));
        recargar();
        StringBuilder s = new StringBuilder("mod " + mod.getClass().getName() + " cargado; teclas:");
        for (KeyMapping k : teclas) s.append(' ').append(k.m_90860_()).append('=').append(k.m_90863_().getString());
        s.append("; comandos:");
        comandos.getRoot().hijos.keySet().forEach(n -> s.append(" /").append(n));
        System.out.println(s);
    }

    /** Busca en las clases del mod la que lleva @Mod y la construye, como Forge. */
    private static Object cargarMod() throws ReflectiveOperationException, IOException, URISyntaxException {
        URL toml = Anfitrion.class.getClassLoader().getResource("META-INF/mods.toml");
        Path raiz = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> clases = Files.walk(raiz)) {
            for (Path p : (Iterable<Path>) clases.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String nombre = raiz.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(nombre, false, Anfitrion.class.getClassLoader());
                if (c.isAnnotationPresent(Mod.class)) return c.getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalStateException("ninguna clase con @Mod");
    }

    /** Una recarga de recursos (F3+T): GeckoLib, los modelos y los listeners del mod. */
    private void recargar() {
        var rm = mc.m_91098_();
        GeckoLibCache.recargar(rm);
        Set<ResourceLocation> extra = new HashSet<>();
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new ModelEvent.RegisterAdditional(extra));
        modelos.clear();
        for (Item i : Item.REGISTRO.values()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(i);
            modelos.put(new ModelResourceLocation(id, "inventory"), new Modelo(id));
        }
        for (ResourceLocation rl : extra) {
            var json = new ResourceLocation(rl.m_135827_(), "models/" + rl.m_135815_() + ".json");
            var r = rm.m_213713_(json);
            if (r.isEmpty()) continue;
            modelos.put(rl, new Modelo(rl));
            texturasQueFaltan(rm, rl, r.get());
        }
        modBus.post(new ModelEvent.ModifyBakingResult(modelos));
        for (ResourceManagerReloadListener l : recargas) l.m_6213_(rm);
    }

    /** Como el juego al hornear: avisa en el registro de las texturas que el modelo nombra y no estan. */
    private static void texturasQueFaltan(ResourceManager rm, ResourceLocation modelo, Resource json) {
        List<String> faltan = new ArrayList<>();
        try (var lector = json.m_215508_()) {
            JsonObject texturas = JsonParser.parseReader(lector).getAsJsonObject().getAsJsonObject("textures");
            if (texturas != null) for (var t : texturas.entrySet()) {
                String nombre = t.getValue().getAsString();
                if (nombre.startsWith("#")) continue;
                ResourceLocation id = new ResourceLocation(nombre);
                if (rm.m_213713_(new ResourceLocation(id.m_135827_(), "textures/" + id.m_135815_() + ".png")).isEmpty())
                    faltan.add("    minecraft:textures/atlas/blocks.png:" + id);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!faltan.isEmpty()) LOGGER.warn("Missing textures in model {}:\n{}", modelo, String.join("\n", faltan));
    }

    /** Un modelo horneado sin mas que su nombre; sus overrides dejan el mismo modelo. */
    private record Modelo(ResourceLocation id) implements BakedModel {
        @Override
        public ItemOverrides m_7343_() {
            return new ItemOverrides();
        }
    }

    /**
     * La capa de armadura del jugador como en el juego con la mezcla BotasArsenal aplicada: su
     * inyeccion corre al principio de getArmorResource y, si pone una textura, esa se usa.
     */
    private static final class Armadura extends HumanoidArmorLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        private final Method inyeccion;

        Armadura(PlayerRenderer padre) throws NoSuchMethodException {
            super(padre);
            inyeccion = BotasArsenal.class.getDeclaredMethod("belrebex$botas", Entity.class, ItemStack.class,
                    EquipmentSlot.class, String.class, CallbackInfoReturnable.class);
            inyeccion.setAccessible(true);
        }

        @Override
        public ResourceLocation getArmorResource(Entity quien, ItemStack st, EquipmentSlot ranura, String tipo) {
            var cir = new CallbackInfoReturnable<ResourceLocation>("getArmorResource", true);
            try {
                inyeccion.invoke(new BotasArsenal(), quien, st, ranura, tipo, cir);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return cir.isCancelled() ? cir.getReturnValue() : super.getArmorResource(quien, st, ranura, tipo);
        }
    }

    /** El jugador local del anfitrion: como el juego con el mixin aplicado, deja escribir el nado. */
    private static final class JugadorLocal extends LocalPlayer implements SinNadoAcostado {
        /** Si planea con los elitros (la linea planear). */
        boolean planea;

        JugadorLocal(ClientLevel mundo, ClientPacketListener conexion) {
            super(mundo, new GameProfile(UUID.randomUUID(), "Jugador"), conexion);
        }

        @Override public boolean m_21255_() { return planea; }

        @Override public void belrebex$nado(float valor) { swimAmount = valor; }

        @Override public void belrebex$nadoAntes(float valor) { swimAmountO = valor; }
    }

    /** Otro jugador del mundo, tambien con el mixin de nado. */
    private static final class JugadorRemoto extends RemotePlayer implements SinNadoAcostado {
        JugadorRemoto(ClientLevel mundo, GameProfile perfil) {
            super(mundo, perfil);
        }

        @Override public void belrebex$nado(float valor) { swimAmount = valor; }

        @Override public void belrebex$nadoAntes(float valor) { swimAmountO = valor; }
    }

    public static void main(String[] args) throws Exception {
        Anfitrion a = new Anfitrion();
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String l; !a.mc.parado && (l = entrada.readLine()) != null; ) a.linea(l);
    }

    /** Una linea escrita: una accion. Las entradas del jugador van seguidas de un tic. */
    public void linea(String linea) {
        String[] p = linea.trim().split(" ", 2);
        String resto = p.length > 1 ? p[1] : "";
        String[] a = resto.split(" ");
        Screen pantalla = mc.f_91080_;
        switch (p[0]) {
            case "" -> { return; }
            case "entrar" -> entrar();
            case "salir" -> salir();
            case "server" -> {
                String[] c = resto.split(" ", 2);
                byte[] datos = (c.length > 1 ? c[1] : "").replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
                if (!NetworkRegistry.entregar(new ResourceLocation(c[0]), new FriendlyByteBuf(Unpooled.wrappedBuffer(datos))))
                    System.out.println("nadie escucha el canal " + c[0]);
            }
            case "tecla" -> {
                int t = tecla(resto);
                if (pantalla != null) pantalla.m_7933_(t, 0, 0);
                else if (t == 294) mc.f_91066_.m_92157_(CameraType.values()[(mc.f_91066_.m_92176_().ordinal() + 1) % 3]);
                else KeyMapping.pulsar(t);
            }
            case "escribir" -> {
                if (pantalla != null) resto.chars().forEach(c -> pantalla.m_5534_((char) c, 0));
            }
            case "clic" -> {
                raton(a[0], a[1]);
                if (pantalla != null) {
                    pantalla.m_6375_(ratonX, ratonY, 0);
                    pantalla.m_6348_(ratonX, ratonY, 0);
                }
            }
            case "rueda" -> {
                raton(a[0], a[1]);
                if (pantalla != null) pantalla.m_6050_(ratonX, ratonY, Double.parseDouble(a[2]));
            }
            case "arrastrar" -> {
                raton(a[0], a[1]);
                int x0 = ratonX, y0 = ratonY;
                if (pantalla != null) pantalla.m_6375_(x0, y0, 0);
                raton(a[2], a[3]);
                if (pantalla != null) {
                    pantalla.m_7979_(ratonX, ratonY, 0, ratonX - x0, ratonY - y0);
                    pantalla.m_6348_(ratonX, ratonY, 0);
                }
            }
            case "tics" -> {
                for (int n = Integer.parseInt(resto); n > 0 && !mc.parado; n--) tic();
                if (mc.parado) System.out.println("el juego se cerro");
                return;
            }
            case "esperar" -> {
                Util.avanzar(Long.parseLong(resto));
                // el reloj real tambien pasa: el mapa anima con System.nanoTime
                try { Thread.sleep(Long.parseLong(resto)); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return;
            }
            case "ver" -> {
                cuadro();
                ver();
                return;
            }
            case "enviados" -> {
                Registro.ENVIADOS.forEach(e -> System.out.println("> " + e.replace("\n", "\\n").replace("\0", "\\0")));
                Registro.ENVIADOS.clear();
                return;
            }
            case "jugador" -> {
                var j = new JugadorRemoto(mc.f_91073_, new GameProfile(UUID.fromString(a[1]), a[0]));
                j.m_6034_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                mc.f_91073_.agregar(j);
                mc.conexion.conectados.add(new PlayerInfo(j.m_36316_()));
            }
            case "entidad" -> {
                Entity e;
                if (a[0].equals("item")) {
                    e = new ItemEntity(EntityType.ITEM, mc.f_91073_);
                    e.m_6034_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                } else {
                    e = new ArmorStand(mc.f_91073_, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    e.m_6593_(Component.m_237113_(a[1]));
                }
                mc.f_91073_.agregar(e);
            }
            case "recargar" -> recargar();
            case "minar" -> {
                // El bloque queda bajo la mira, a un bloque de los ojos, y se pica durante un tic; luego se rompe.
                Vec3 ojos = mc.f_91074_.m_20299_(1f), mira = mc.f_91074_.m_20252_(1f);
                BlockPos pos = BlockPos.m_274561_(ojos.f_82479_ + mira.f_82479_, ojos.f_82480_ + mira.f_82480_,
                        ojos.f_82481_ + mira.f_82481_);
                BlockState bloque = Blocks.porId(resto).m_49966_();
                mc.f_91073_.poner(pos, bloque);
                mc.f_91072_.picando = true;
                var e = new PlayerEvent.BreakSpeed(mc.f_91074_, bloque, 1f);
                MinecraftForge.EVENT_BUS.post(e);
                System.out.println("velocidad de minado " + e.getNewSpeed());
                tic();
                mc.f_91072_.picando = false;
                mc.f_91073_.poner(pos, Blocks.porId("air").m_49966_());
                return;
            }
            case "bloque" -> mc.f_91073_.poner(new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])),
                    Blocks.porId(a[3]).m_49966_());
            case "mover" -> {
                // mover <dx> <dy> <dz>: el paso por tic que sigue dando; dy > 0 es un salto que la gravedad va frenando.
                pasoX = Double.parseDouble(a[0]);
                pasoZ = Double.parseDouble(a[2]);
                double dy = Double.parseDouble(a[1]);
                mc.f_91074_.m_20334_(pasoX, dy > 0 ? dy : mc.f_91074_.m_20184_().f_82480_, pasoZ);
            }
            case "planear" -> ((JugadorLocal) mc.f_91074_).planea = !((JugadorLocal) mc.f_91074_).planea;
            case "golpear" -> mc.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
            case "objeto" -> {
                // objeto <ranura> <item> [clave=valor …]: cada clave va a PublicBukkitValues como ohmdaillink:<clave>
                ItemStack st = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1])));
                CompoundTag pdc = new CompoundTag();
                for (int i = 2; i < a.length; i++) {
                    String[] kv = a[i].split("=", 2);
                    pdc.m_128359_("ohmdaillink:" + kv[0], kv.length > 1 ? kv[1] : "");
                }
                if (a.length > 2) st.m_41784_().m_128365_("PublicBukkitValues", pdc);
                mc.f_91074_.m_8061_(EquipmentSlot.valueOf(a[0].toUpperCase()), st);
            }
            default -> {
                if (!linea.startsWith("/")) {
                    System.out.println("no entiendo: " + linea);
                    return;
                }
                comando(linea.substring(1));
            }
        }
        // A tick runs only after an input line that does not return early, or through "tics".
        // "ver", "enviados", "esperar" and unknown lines add none; the game instead ticks on its
        // own clock.
        tic();
    }

    private void raton(String x, String y) {
        ratonX = Integer.parseInt(x);
        ratonY = Integer.parseInt(y);
    }

    /** Los comandos del cliente corren aqui; los demas van al servidor, como hace Forge. */
    private void comando(String texto) {
        if (comandos.getRoot().getChild(texto.split(" ")[0]) == null) {
            if (mc.m_91403_() != null) mc.m_91403_().m_246623_(texto);
            return;
        }
        try {
            comandos.execute(texto, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            Registro.mensaje("chat", e.getMessage());
        }
    }

    private static int tecla(String nombre) {
        return switch (nombre.toUpperCase()) {
            case "ESCAPE" -> 256;
            case "ENTER" -> 257;
            case "TAB" -> 258;
            case "BACKSPACE" -> 259;
            case "DELETE" -> 261;
            case "RIGHT" -> 262;
            case "LEFT" -> 263;
            case "DOWN" -> 264;
            case "UP" -> 265;
            case "HOME" -> 268;
            case "END" -> 269;
            case "F5" -> 294;
            case "SPACE" -> 32;
            default -> nombre.length() == 1 ? nombre.toUpperCase().charAt(0) : Integer.parseInt(nombre);
        };
    }

    private void entrar() {
        var conexion = new ClientPacketListener();
        mc.f_91072_ = new MultiPlayerGameMode();
        pasoX = pasoZ = 0;
        mc.f_91073_ = new ClientLevel();
        mc.f_91061_.limpiar();
        mc.conexion = conexion;
        var yo = new JugadorLocal(mc.f_91073_, conexion);
        yo.m_6034_(0, 64, 0);
        mc.f_91074_ = yo;
        mc.f_91075_ = yo;
        mc.f_91073_.agregar(yo);
        conexion.conectados.add(new PlayerInfo(yo.m_36316_()));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        System.out.println("entraste como " + yo.m_20148_());
    }

    private void salir() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91075_ = null;
        mc.f_91073_ = null;
        mc.conexion = null;
    }

    /** Un tic del cliente con su cuadro. */
    private void tic() {
        // Game time moves a fixed 50 ms per tick here, not with real time as in the game. That is
        // why "esperar" also sleeps for code timed by System.nanoTime.
        Util.avanzar(50);
        mc.correrTareas();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        if (mc.f_91073_ != null) {
            mirar();
            mc.f_91073_.f_46468_++;
            for (Entity e : mc.f_91073_.m_104735_()) {
                e.f_19854_ = e.m_20185_();
                e.f_19855_ = e.m_20186_();
                e.f_19856_ = e.m_20189_();
                e.f_19797_++;
                if (e instanceof LivingEntity v) v.m_21203_();
            }
            moverJugador();
            mc.f_91061_.tic();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        cuadro();
    }

    /**
     * La mira, como el juego: el primer bloque solido a 4.5 bloques de los ojos del jugador local, por la cara de su eje
     * de mirada mas marcado, o nada.
     */
    private void mirar() {
        Vec3 ojos = mc.f_91074_.m_20299_(1f), mira = mc.f_91074_.m_20252_(1f);
        double ax = Math.abs(mira.f_82479_), ay = Math.abs(mira.f_82480_), az = Math.abs(mira.f_82481_);
        // The reported face comes from the dominant axis of the look vector. The game's ray cast
        // reports the face the ray actually entered, which can differ near edges.
        Direction cara = ax >= ay && ax >= az ? (mira.f_82479_ > 0 ? Direction.WEST : Direction.EAST)
                : ay >= az ? (mira.f_82480_ > 0 ? Direction.DOWN : Direction.UP)
                : mira.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
        mc.f_91077_ = null;
        // The ray advances in 0.05-block steps, so the hit point can lie up to that far inside the
        // block, unlike the game's exact cast.
        for (double d = 0; d <= 4.5 && mc.f_91077_ == null; d += 0.05) {
            Vec3 en = ojos.m_82549_(mira.m_82490_(d));
            BlockPos pos = BlockPos.m_274561_(en.f_82479_, en.f_82480_, en.f_82481_);
            if (!mc.f_91073_.m_8055_(pos).m_60812_(mc.f_91073_, pos).m_83281_())
                mc.f_91077_ = new BlockHitResult(en, cara, pos);
        }
    }

    /**
     * El jugador local da su paso, como el movimiento del juego: avanza lo pedido con mover, cae con la gravedad (en el
     * agua, despacio) y se para sobre el primer bloque solido.
     */
    private void moverJugador() {
        var yo = mc.f_91074_;
        Vec3 v = yo.m_20184_();
        // Only downward landing is checked. Horizontal steps pass through blocks, and there is no
        // collision with walls or ceilings as in the game.
        double x = yo.m_20185_() + pasoX, y = yo.m_20186_() + v.f_82480_, z = yo.m_20189_() + pasoZ;
        boolean aterriza = false;
        for (BlockPos p = BlockPos.m_274561_(x, y, z); v.f_82480_ < 0
                && !mc.f_91073_.m_8055_(p).m_60812_(mc.f_91073_, p).m_83281_(); p = p.m_7494_()) {
            y = p.m_123342_() + 1;
            aterriza = true;
        }
        yo.m_6034_(x, y, z);
        double vy = aterriza || yo.m_20096_() && v.f_82480_ <= 0 ? 0
                : yo.m_20069_() ? v.f_82480_ * 0.8 - 0.02 : (v.f_82480_ - 0.08) * 0.98;
        yo.m_20334_(pasoX, vy, pasoZ);
    }

    /** Dibuja un cuadro: el mundo, el HUD y la pantalla abierta. */
    private void cuadro() {
        Registro.TEXTOS.clear();
        Registro.IMAGENES.clear();
        Registro.MUNDO.clear();
        Registro.HUD.clear();
        float pt = mc.m_91296_();
        var buffers = mc.m_91269_().m_110104_();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            mc.f_91063_.m_109154_().m_109881_(pt);
            Camera camara = new Camera();
            camara.m_90575_(mc.f_91073_, mc.f_91075_, false, false, pt);
            PoseStack pose = new PoseStack();
            // Only the AFTER_SKY and AFTER_ENTITIES stages are posted. Forge posts many more
            // stages in the game.
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, pose, pt, camara));
            var c = camara.m_90583_();
            boolean primera = mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e == mc.f_91075_ && primera) continue;
                // Every entity is drawn, with no frustum or distance culling, and all of them use
                // one fixed packed light instead of the light at their position.
                mc.m_91290_().m_114384_(e, e.m_20185_() - c.f_82479_, e.m_20186_() - c.f_82480_, e.m_20189_() - c.f_82481_,
                        e.m_146908_(), pt, pose, buffers, 15728880);
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, pt, camara));
            mc.f_91061_.dibujar();
            for (EquipmentSlot ranura : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
                ItemStack st = mc.f_91074_.m_6844_(ranura);
                if (!st.m_41619_()) Registro.mundo("en " + ranura + ": " + modeloDe(st));
            }
        }
        GuiGraphics g = new GuiGraphics(mc, buffers);
        var ventana = mc.m_91268_();
        conHud = false;
        if (mc.f_91074_ != null && !mc.f_91066_.f_92062_) {
            // No vanilla overlay draws anything; only Forge's Pre and Post events are posted.
            // conHud turns true as soon as one Pre is not cancelled.
            for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) {
                if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(ventana, g, pt, o.type()))) continue;
                conHud = true;
                Registro.enHud = true;
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(ventana, g, pt, o.type()));
                Registro.enHud = false;
            }
        }
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, ratonX, ratonY, pt);
    }

    /** El modelo con que el juego dibujaria el objeto: el de su item, resuelto por sus overrides. */
    private String modeloDe(ItemStack st) {
        BakedModel base = modelos.get(new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(st.m_41720_()), "inventory"));
        BakedModel m = base.m_7343_().m_173464_(base, st, mc.f_91073_, mc.f_91074_, 0);
        return String.valueOf(m == null ? base : m);
    }

    private void ver() {
        Screen s = mc.f_91080_;
        System.out.println("pantalla: " + (s == null ? "ninguna" : s.getClass().getSimpleName()));
        System.out.println("hud: " + (conHud ? "dibujado" : "no dibujado"));
        if (mc.f_91073_ != null) System.out.println("luz: #" + Integer.toHexString(luzMasBaja()));
        Registro.MUNDO.forEach(m -> System.out.println("mundo: " + m));
        Registro.HUD.forEach(h -> System.out.println("hud: " + h));
        Registro.IMAGENES.forEach(i -> System.out.println("imagen: " + i));
        Registro.TEXTOS.forEach(t -> System.out.println("texto: " + t));
    }

    /** La casilla sin luz de bloque ni de cielo de la tabla de luces con que se dibuja el mundo (ABGR). */
    private int luzMasBaja() {
        var campo = net.minecraftforge.fml.util.ObfuscationReflectionHelper.findField(
                net.minecraft.client.renderer.LightTexture.class, "f_109871_");
        try {
            return ((com.mojang.blaze3d.platform.NativeImage) campo.get(mc.f_91063_.m_109154_())).m_84985_(0, 0);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
