// Part of the stand-in for Minecraft: encodes and decodes a value on a buffer.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);
    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> unit(V instance) {
        return new StreamCodec<>() {
            public V decode(B buf) { return instance; }
            // Compares by identity, so an equal but distinct object throws here; Minecraft's unit
            // compares with equals.
            public void encode(B buf, V value) { if (value != instance) throw new IllegalStateException("Can't encode " + value + ", expected " + instance); }
        };
    }

    /**
     * Only the two- and four-field composites exist here; Minecraft has overloads for many more
     * field counts.
     */
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> factory) {
        return new StreamCodec<>() {
            public C decode(B buf) { return factory.apply(c1.decode(buf), c2.decode(buf)); }
            public void encode(B buf, C value) { c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); }
        };
    }

    interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> factory) {
        return new StreamCodec<>() {
            public C decode(B buf) { return factory.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf)); }
            public void encode(B buf, C value) {
                c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value)); c4.encode(buf, g4.apply(value));
            }
        };
    }
}
