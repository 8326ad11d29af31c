// Stand-in for Mojang's MapCodec (Minecraft): here only the block factory it was built from.
package com.mojang.serialization;

import java.util.function.Function;

public record MapCodec<T>(Function<?, T> factory) {
}
