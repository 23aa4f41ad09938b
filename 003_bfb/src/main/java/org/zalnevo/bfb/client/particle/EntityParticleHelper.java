/*
 * Static client-side spawn patterns that add particles directly to f_91061_ through m_107344_.
 * Each method returns without spawning when the level f_91073_ is null. Every method except
 * spawnBombardmentTrail creates DataParticle instances, so only the start position and velocity
 * differ between patterns; the 24-tick life and 0.88 drag come from DataParticle.
 * spawnBombardmentTrail instead adds a BombardmentTrailParticle tied to an entity id.
 */
package org.zalnevo.bfb.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class EntityParticleHelper {

    // ========== Beam particles (particles oriented along a direction) ==========

    /**
     * 在指定位置生成一层朝目标方向扩散的粒子环
     */
    public static void spawnBeamRing(Vec3 pos, Vec3 dir) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // 计算与方向垂直的两个轴
        Vec3 perp1;
        // A vertical direction would make the horizontal perpendicular below zero-length, so (1,
        // 0, 0) is used as the first axis.
        if (Math.abs(dir.f_82479_) < 0.0001 && Math.abs(dir.f_82481_) < 0.0001) {
            perp1 = new Vec3(1, 0, 0);
        } else {
            // (-z, 0, x) is horizontal, and its dot product with dir is zero. For example, dir (1,
            // 0, 0) gives perp1 (0, 0, 1).
            perp1 = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82541_();
        }
        Vec3 perp2 = dir.m_82537_(perp1).m_82541_();

        double ringRadius = 0.8;      // 初始环半径
        int ringCount = 80;           // 每圈粒子数
        double ringSpeed = 0.3;       // 粒子向外的扩散速度

        for (int i = 0; i < ringCount; i++) {
            double angle = 2.0 * Math.PI * i / ringCount;
            
            // 沿垂直方向分布
            Vec3 offset = perp1.m_82490_(Math.cos(angle) * ringRadius)
                    .m_82549_(perp2.m_82490_(Math.sin(angle) * ringRadius));
            
            // 添加沿法线方向的速度（向外扩散）
            Vec3 velocity = offset.m_82541_().m_82490_(ringSpeed);
            
            // Each particle spawns at pos itself, and the ring forms only as they move apart. At
            // 0.3 speed with DataParticle drag, they spread about 2.4 blocks. The 80 particles are
            // spaced 4.5 degrees apart.
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_));
        }
    }

    /**
     * 粒子沿着方向延伸
     */
    public static void spawnBeamTrail(Vec3 pos, Vec3 dir, double range) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // Four particles per call, so callers repeat the call to build a denser trail.
        for (int i = 0; i < 4; i++) {
            double dist = mc.f_91073_.f_46441_.m_188500_() * range;
            // The distance is scaled by dir's own length. With a unit dir and a range of 10,
            // positions fall anywhere from 0 to 10 blocks along it.
            Vec3 spawnPos = pos.m_82549_(dir.m_82490_(dist));
            
            // Each velocity component lies in [-0.1, 0.1), giving only a small jitter around the
            // line.
            double vx = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.2;
            double vy = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.2;
            double vz = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.2;
            
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_,
                    spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    vx, vy, vz));
        }
    }

    /**
     * 四散粒子
     * @param pos 生成位置
     * @param count 粒子数量
     * @param speed 初始速度
     */
    public static void spawnScatterParticles(Vec3 pos, int count, double speed) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        for (int i = 0; i < count; i++) {
            // 球坐标均匀分布
            double theta = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
            // acos(2u - 1) keeps the directions even over the sphere. A count of zero or less
            // spawns nothing, and every particle shares the same speed.
            double phi = Math.acos(2 * mc.f_91073_.f_46441_.m_188500_() - 1);
            
            double vx = Math.sin(phi) * Math.cos(theta) * speed;
            double vy = Math.cos(phi) * speed;
            double vz = Math.sin(phi) * Math.sin(theta) * speed;
            
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    vx, vy, vz));
        }
    }

    /**
     * 蓄力粒子
     * @param pos 生成位置
     * @param radius 生成半径
     */
    public static void spawnChargeParticles(Vec3 pos, float radius) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // 地面圆形范围粒子
        for (int i = 0; i < 3; i++) {
            double angle = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
            // r grows linearly with the random value, so particles gather toward the centre
            // instead of covering the disc evenly. A radius of 5 reaches at most 4 blocks out.
            double r = radius * mc.f_91073_.f_46441_.m_188500_() * 0.8;
            double px = pos.f_82479_ + Math.cos(angle) * r;
            double pz = pos.f_82481_ + Math.sin(angle) * r;
            
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_, px, pos.f_82480_, pz,
                    (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.1,
                    // 向上飘动
                    0.08 + mc.f_91073_.f_46441_.m_188500_() * 0.12,
                    (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.1));
        }
    }

    /**
     * 爆炸粒子（圆形范围内向上喷发）
     * @param pos 生成位置
     * @param radius 显示范围半径
     */
    public static void spawnExplosionParticles(Vec3 pos, float radius) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        int count = 200;
        for (int i = 0; i < count; i++) {
            double angle = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
            // The spread here uses the full radius, unlike the 0.8 factor in spawnChargeParticles.
            double r = radius * mc.f_91073_.f_46441_.m_188500_();
            double px = pos.f_82479_ + Math.cos(angle) * r;
            double pz = pos.f_82481_ + Math.sin(angle) * r;

            // The upward speed is 0.3 to 0.9, so after drag the particles rise about 2.4 to 7.2
            // blocks. The horizontal drift is at most 0.15.
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_, px, pos.f_82480_, pz,
                    (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.3,
                    0.3 + mc.f_91073_.f_46441_.m_188500_() * 0.6,
                    (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.3));
        }
    }

    /**
     * 死亡粒子（球形炸开为主，环形为辅）
     */
    public static void spawnDeathParticles(Vec3 pos) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        double cx = pos.f_82479_;
        double cy = pos.f_82480_;
        double cz = pos.f_82481_;

        // 球形炸开（50个）
        for (int i = 0; i < 50; i++) {
            double theta = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
            double phi = Math.acos(2 * mc.f_91073_.f_46441_.m_188500_() - 1);
            // Speed varies from 0.3 to 0.8 per particle, so the sphere has some depth instead of
            // forming a thin shell.
            double speed = 0.3 + mc.f_91073_.f_46441_.m_188500_() * 0.5;
            double vx = Math.sin(phi) * Math.cos(theta) * speed;
            double vy = Math.cos(phi) * speed;
            double vz = Math.sin(phi) * Math.sin(theta) * speed;

            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_, cx, cy, cz, vx, vy, vz));
        }

        // 环形（20个）
        int ringCount = 20;
        for (int i = 0; i < ringCount; i++) {
            double angle = 2.0 * Math.PI * i / ringCount;
            // Flat ring at a fixed speed of 0.4, spaced 18 degrees apart. The small 0.05 upward
            // speed lifts it slightly.
            double vx = Math.cos(angle) * 0.4;
            double vz = Math.sin(angle) * 0.4;
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_, cx, cy, cz, vx, 0.05, vz));
        }
    }

    // ========== One-shot spawning ==========

    /**
     * 一次性生成DataParticle
     * @param pos 生成位置（Vec3）
     * @param count 粒子数量
     */
    public static void spawnDataParticles(Vec3 pos, int count) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (int i = 0; i < count; i++) {
            // Math.random is used here instead of the level's random source. vy lies in [0, 0.3),
            // so these particles never start moving downward.
            double vx = (Math.random() - 0.5) * 0.4;
            double vy = Math.random() * 0.3;
            double vz = (Math.random() - 0.5) * 0.4;
            mc.f_91061_.m_107344_(new DataParticle(mc.f_91073_,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    vx, vy, vz));
        }
    }

    /**
     * 轰炸拖尾粒子
     * @param level 客户端世界
     * @param entityId 起点实体 ID
     */
    public static void spawnBombardmentTrail(ClientLevel level, int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // The trail is built on the level passed in, although the null check above looks at
        // f_91073_.
        mc.f_91061_.m_107344_(new BombardmentTrailParticle(level, entityId));
    }
}
