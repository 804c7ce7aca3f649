package com.mojang.brigadier.exceptions;

/** Stand-in de com.mojang.brigadier.exceptions.CommandSyntaxException: un error con mensaje legible. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String mensaje) {
        super(mensaje);
    }
}
