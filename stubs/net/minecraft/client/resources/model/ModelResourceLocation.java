package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.resources.model.ModelResourceLocation: solo lo que el mod usa ("espacio:ruta#variante"). */
public class ModelResourceLocation extends ResourceLocation {
    /**
     * toString leaves out the variant, which the game appends after #.
     */
    private final String variante;

    public ModelResourceLocation(ResourceLocation donde, String variante) {
        super(donde.m_135827_(), donde.m_135815_());
        this.variante = variante;
    }

    // La variante cuenta: "x#inventory" no es "x#normal".
    @Override
    public boolean equals(Object o) {
        return super.equals(o) && variante.equals(((ModelResourceLocation) o).variante);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variante.hashCode();
    }
}
