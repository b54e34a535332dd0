// Stand-in for Forge's RegisterKeyMappingsEvent (not served by any registry).
package net.minecraftforge.client.event;

import java.util.Arrays;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        options.f_92059_ = Arrays.copyOf(options.f_92059_, options.f_92059_.length + 1);
        options.f_92059_[options.f_92059_.length - 1] = key;
    }
}
