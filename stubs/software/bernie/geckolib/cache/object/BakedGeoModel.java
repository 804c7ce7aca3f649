package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/** Stand-in de software.bernie.geckolib.cache.object.BakedGeoModel: solo lo que el mod usa. */
public class BakedGeoModel {
    /** Huesos sin padre, en el orden del archivo. */
    public final List<GeoBone> raices;

    public BakedGeoModel(List<GeoBone> raices) {
        this.raices = raices;
    }

    /** Busca también entre los huesos anidados. */
    public Optional<GeoBone> getBone(String name) {
        return buscar(raices, name);
    }

    private static Optional<GeoBone> buscar(List<GeoBone> huesos, String nombre) {
        for (GeoBone b : huesos) {
            if (b.getName().equals(nombre)) return Optional.of(b);
            Optional<GeoBone> h = buscar(b.hijos, nombre);
            if (h.isPresent()) return h;
        }
        return Optional.empty();
    }
}
