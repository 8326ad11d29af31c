// Stand-in for Minecraft's MultiBufferSource: nothing is drawn to it here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
