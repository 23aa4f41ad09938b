/*
 * A client particle drawn as a single red "1" or "0" glyph instead of a sprite. It faces the
 * camera and flips its digit every tick while it drifts, slows and fades. Provider builds it for a
 * SimpleParticleType. The tick method moves it, applies drag and derives the alpha that the render
 * method applies around the text draw. TEXT_TYPE turns the depth test off while particles of this
 * type draw, so the digits show through blocks.
 */
package org.zalnevo.bfb.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class DataParticle extends Particle {
    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        /**
         * The sprite set goes unused because the particle draws text.
         */
        public Provider(SpriteSet sprites) {
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double vx, double vy, double vz) {
            return new DataParticle(level, x, y, z, vx, vy, vz);
        }
    }

    private static final float FONT_SCALE = 0.02f;
    /**
     * begin disables the depth test and end turns it back on, keeping the change limited to this
     * render type's batch.
     */
    private static final ParticleRenderType TEXT_TYPE = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager texMgr) {
            RenderSystem.disableDepthTest();
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            RenderSystem.enableDepthTest();
        }
    };

    /**
     * Either 0 or 1, so particles spawned together do not all show the same digit on the same
     * tick.
     */
    private final int flipOffset;

    public DataParticle(ClientLevel level, double x, double y, double z,
                        double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        // The velocity is set again after super, so the particle starts with exactly the values
        // passed here.
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107226_ = 0.0F;
        // The lifetime is 24. The age check in the tick method then allows 24 moving ticks, with
        // removal on the 25th.
        this.f_107225_ = 24;
        this.f_107230_ = 1.0F;
        this.flipOffset = ThreadLocalRandom.current().nextInt(2);
    }

    @Override
    public void m_5989_() {
        // The previous position is stored before any move so that render interpolation runs from
        // last tick's position to this tick's.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.f_107212_ += this.f_107215_;
        this.f_107213_ += this.f_107216_;
        this.f_107214_ += this.f_107217_;

        // Drag of 0.88 per tick. Over 24 ticks the total distance is about 7.95 times the starting
        // speed, so a speed of 0.45 carries a particle roughly 3.6 blocks.
        this.f_107215_ *= 0.88;
        this.f_107216_ *= 0.88;
        this.f_107217_ *= 0.88;

        // Alpha falls linearly with age, for example 0.5 at age 12 and 0 at age 24.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return TEXT_TYPE;
    }

    @Override
    public void m_5744_(VertexConsumer ignored, Camera camera, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 camPos = camera.m_90583_();

        float x = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - camPos.f_82479_);
        float y = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - camPos.f_82480_);
        float z = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - camPos.f_82481_);

        // Age changes every tick, so the digit alternates each tick.
        String text = ((f_107224_ + flipOffset) & 1) == 0 ? "1" : "0";
        int color = 0xFF2020;

        PoseStack poseStack = new PoseStack();
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, z);
        poseStack.m_252781_(camera.m_253121_());
        // The negative x and y scale flip the glyph so it reads upright after the camera rotation.
        // 0.02 sets the glyph size in world units.
        poseStack.m_85841_(-FONT_SCALE, -FONT_SCALE, FONT_SCALE);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        Font font = mc.f_91062_;

        // The glyph is centred on the particle by shifting it by half its width and half the
        // font's line height.
        font.m_271703_(text,
                -mc.f_91062_.m_92895_(text) / 2f,
                -font.f_243689_ / 2f,
                color, false, matrix, buffer,
                Font.DisplayMode.NORMAL,
                0, 0xF000F0);

        // The shader alpha is set only around the buffer call so that the fade applies to this
        // text. Reset it to opaque before other drawing.
        RenderSystem.setShaderColor(1, 1, 1, f_107230_);
        buffer.m_109911_();
        RenderSystem.setShaderColor(1, 1, 1, 1);

        poseStack.m_85849_();
    }
}
