package software.bernie.geckolib.cache;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Stand-in de software.bernie.geckolib.cache.GeckoLibCache: solo lo que el mod usa (los modelos
 * {@code geo/**.geo.json} horneados, por su ResourceLocation). */
public class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> MODELOS = new HashMap<>();

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
        return MODELOS;
    }

    /** Gancho del anfitrión: en cada recarga de recursos, antes de los listeners del mod. */
    public static void recargar(ResourceManager rm) {
        // Only geometry is cached here, where GeckoLib also bakes the animation files.
        MODELOS.clear();
        rm.m_214159_("geo", rl -> rl.m_135815_().endsWith(".geo.json")).forEach((rl, r) -> {
            try (Reader lector = r.m_215508_()) {
                MODELOS.put(rl, hornear(JsonParser.parseReader(lector).getAsJsonObject()));
            } catch (Exception e) {
                // un archivo roto queda fuera, como un modelo que falta
                System.err.println("geo " + rl + ": " + e);
            }
        });
    }

    /** Formato Bedrock: "minecraft:geometry"[0].bones[], cada uno con name, parent, pivot y rotation. */
    private static BakedGeoModel hornear(JsonObject raiz) {
        JsonObject geo = raiz.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonArray lista = geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray();
        Map<String, GeoBone> huesos = new LinkedHashMap<>();
        for (JsonElement e : lista) {
            JsonObject o = e.getAsJsonObject();
            float[] p = vector(o, "pivot");
            float[] g = vector(o, "rotation");
            // Only the name, the Y and Z pivot and the rotation are kept. The X pivot, the cubes
            // and the other bone fields are dropped, unlike GeckoLib, which bakes them all.
            GeoBone b = new GeoBone(o.get("name").getAsString(), p[1], p[2]);
            // grados en el archivo, radianes en el hueso
            b.setRotX((float) Math.toRadians(g[0]));
            b.setRotY((float) Math.toRadians(g[1]));
            b.setRotZ((float) Math.toRadians(g[2]));
            huesos.put(b.getName(), b);
        }
        // segunda pasada: el padre puede venir después del hijo
        List<GeoBone> raices = new ArrayList<>();
        for (JsonElement e : lista) {
            JsonObject o = e.getAsJsonObject();
            GeoBone padre = o.has("parent") ? huesos.get(o.get("parent").getAsString()) : null;
            (padre == null ? raices : padre.hijos).add(huesos.get(o.get("name").getAsString()));
        }
        return new BakedGeoModel(raices);
    }

    private static float[] vector(JsonObject o, String clave) {
        float[] v = new float[3];
        if (o.has(clave)) for (int i = 0; i < 3; i++) v[i] = o.getAsJsonArray(clave).get(i).getAsFloat();
        return v;
    }
}
