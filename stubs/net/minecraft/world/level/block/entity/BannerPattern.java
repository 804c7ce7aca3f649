package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** Stand-in de net.minecraft.world.level.block.entity.BannerPattern: un dibujo de estandarte con su codigo corto. */
public class BannerPattern {
    /** Los dibujos del juego (1.20.1) por su codigo; "b" es el fondo. */
    private static final Map<String, Holder<BannerPattern>> POR_CODIGO = new HashMap<>();
    static {
        for (String c : ("b bl br tl tr bs ts ls rs cs ms drs dls ss cr sc ld rud lud rd vh vhr hh hhb bt tt bts tts mc mr"
                + " bo cbo bri gra gru cre sku flo moj glb pig").split(" "))
            POR_CODIGO.put(c, Holder.Reference.de(new BannerPattern(c)));
    }

    private final String f_58532_;

    public BannerPattern(String codigo) {
        f_58532_ = codigo;
    }

    /** getHashname. */
    public String m_58579_() { return f_58532_; }

    /** byHash: el dibujo de ese codigo, o null si el juego no lo tiene. */
    public static Holder<BannerPattern> m_222697_(String codigo) {
        return POR_CODIGO.get(codigo);
    }
}
