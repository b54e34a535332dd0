// Stand-in for brigadier's CommandExceptionType (not served by any registry).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
