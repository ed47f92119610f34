/*
 * Defines a stackable currency item type and one shared coin instance with uncommon rarity and a
 * 64-item stack limit.
 */
package com.example.economymod;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class CustomCurrencyItem extends Item {
    public static final CustomCurrencyItem COIN = new CustomCurrencyItem(
        new Item.Properties()
            .rarity(Rarity.UNCOMMON)
            .stacksTo(64)
    );
    
    public CustomCurrencyItem(Item.Properties properties) {
        super(properties);
    }
}
