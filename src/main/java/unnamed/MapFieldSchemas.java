package unnamed;

public final class MapFieldSchemas {
    /**
     * Null when the full runtime class cannot be loaded; callers must check before use.
     */
    public static final MapSchema FULL_SCHEMA = loadSchemaForFullRuntime();
    public static final MapSchema LITE_SCHEMA = new MapSchema();

    /**
     * Returns the schema in the full runtime, or null when it is not available.
     */
    public static MapSchema getFullSchema() {
        return FULL_SCHEMA;
    }

    /**
     * Returns the schema in the lite runtime.
     */
    public static MapSchema getLiteSchema() {
        return LITE_SCHEMA;
    }

    /**
     * The class is looked up reflectively so builds without it still load. Any failure, including
     * a throwing constructor, returns null.
     */
    private static MapSchema loadSchemaForFullRuntime() {
        try {
            Class<?> schemaClass =
                    Class.forName("com.google.protobuf.MapFieldSchemaFull");
            return (MapSchema) schemaClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
