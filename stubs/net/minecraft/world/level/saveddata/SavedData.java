// Stand-in for Minecraft's SavedData (not served by any registry).
package net.minecraft.world.level.saveddata;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        m_77760_(true);
    }

    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            NbtIo.m_128941_(root, out);
        } catch (IOException e) {
            // A failed write throws here and leaves the data dirty, where the game logs the error
            // and clears the flag.
            throw new UncheckedIOException(e);
        }
        m_77760_(false);
    }
}
