// Stand-in for Paper's PersistentDataType: only what UnstableCore and the stand-in server call.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = same(Byte.class);
    PersistentDataType<String, String> STRING = same(String.class);
    PersistentDataType<Integer, Integer> INTEGER = same(Integer.class);
    PersistentDataType<Byte, Boolean> BOOLEAN = new PersistentDataType<>() {
        public Class<Byte> getPrimitiveType() {
            return Byte.class;
        }

        public Class<Boolean> getComplexType() {
            return Boolean.class;
        }

        public Byte toPrimitive(Boolean complex) {
            return (byte) (complex ? 1 : 0);
        }

        public Boolean fromPrimitive(Byte primitive) {
            return primitive != 0;
        }
    };

    Class<P> getPrimitiveType();

    Class<C> getComplexType();

    P toPrimitive(C complex);

    C fromPrimitive(P primitive);

    private static <T> PersistentDataType<T, T> same(Class<T> type) {
        return new PersistentDataType<>() {
            public Class<T> getPrimitiveType() {
                return type;
            }

            public Class<T> getComplexType() {
                return type;
            }

            public T toPrimitive(T complex) {
                return complex;
            }

            public T fromPrimitive(T primitive) {
                return primitive;
            }
        };
    }
}
