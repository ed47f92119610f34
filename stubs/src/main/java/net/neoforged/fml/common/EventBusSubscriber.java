// Stand-in for NeoForge (not served by any registry here): only what the mod and the stand-in server use.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The host registers the static @SubscribeEvent methods of such a class on NeoForge.EVENT_BUS. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";
}
