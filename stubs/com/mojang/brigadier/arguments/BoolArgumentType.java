// Stand-in for brigadier's BoolArgumentType (not served by any registry).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        return reader.readBoolean();
    }
}
