/*
 * Forge entry point: the constructor runs once when the mod loads and, only on a client
 * distribution, hands the mod event bus to Cliente.iniciar, so a server registers nothing.
 */
package com.belrebex.mod;

import com.belrebex.mod.cliente.Cliente;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** La clase que carga Forge: en el cliente arranca {@link Cliente} con el bus del mod. */
@Mod("belrebex")
public final class Belrebex {

    public Belrebex() {
        // El mod es solo de cliente: en un servidor no registra nada.
        if (FMLEnvironment.dist.isClient()) Cliente.iniciar(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
