// Part of the stand-in for DataFixerUpper (not served here): names how a saved value is written; the stand-in's saved data keeps the value as it is.
package com.mojang.serialization;

public interface Codec<A> {
}
