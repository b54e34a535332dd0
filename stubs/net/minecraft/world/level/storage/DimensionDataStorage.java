// Stand-in for Minecraft's DimensionDataStorage (not served by any registry).
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File m_78156_(String name) {
        return new File(dataFolder, name + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            m_164855_(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            File file = m_78156_(name);
            if (file.exists()) {
                try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
                    cached = load.apply(NbtIo.m_128928_(in).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // Only data read from a file gets cached; Minecraft also caches null for a missing
                // file, so it does not look on disk again.
                cache.put(name, cached);
            }
        }
        return (T) cached;
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data != null) data.m_77757_(m_78156_(name));
        });
    }
}
