/*
 * Breaks an amount counted in iron coins into the fewest coins of six kinds, each worth ten times
 * the kind below it. It can also turn such a coin list back into display text or a total value.
 * calculateOptimalCombination produces a list of CurrencyAmount entries. formatCombination and
 * calculateTotalValue then read that list, looking up names and values in the two shared maps by
 * the same coin keys, and testAlgorithm runs that chain on sample amounts.
 */
package com.example.economymod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmartCurrencyExchanger {

    // 货币面值定义（以铁币为基准）
    public static final Map<String, Integer> CURRENCY_VALUES = Map.of(
        "iron_coin", 1,
        "gold_coin", 10,
        "silver_coin", 100,
        "bronze_coin", 1000,
        "platinum_coin", 10000,
        "diamond_coin", 100000
    );

    // 货币中文名称
    public static final Map<String, String> CURRENCY_NAMES = Map.of(
        "iron_coin", "铁币",
        "gold_coin", "金币",
        "silver_coin", "银币",
        "bronze_coin", "铜币",
        "platinum_coin", "铂金币",
        "diamond_coin", "钻石币"
    );

    /**
     * 计算最优货币组合（从大到小取，即尽量少的数量）
     * @param totalValue 总价值（以铁币为单位）
     * @return 货币组合列表
     */
    public static List<CurrencyAmount> calculateOptimalCombination(int totalValue) {
        List<CurrencyAmount> result = new ArrayList<>();
        int remainingValue = totalValue;

        // 按照从大到小的顺序排列货币类型
        String[] currencyTypes = {"diamond_coin", "platinum_coin", "bronze_coin", "silver_coin", "gold_coin", "iron_coin"};

        for (String currencyType : currencyTypes) {
            int currencyValue = CURRENCY_VALUES.get(currencyType);
            // A zero or negative total passes none of these checks, so the method returns an empty
            // list.
            if (remainingValue >= currencyValue) {
                int count = remainingValue / currencyValue;
                remainingValue %= currencyValue;
                if (count > 0) {
                    result.add(new CurrencyAmount(currencyType, count));
                }
            }
        }

        return result;
    }

    /**
     * 格式化货币组合为显示字符串
     * @param combination 货币组合
     * @return 格式化字符串
     */
    public static String formatCombination(List<CurrencyAmount> combination) {
        // An empty list, as produced for a zero or negative total, is shown as zero iron coins
        // rather than as an empty string.
        if (combination.isEmpty()) {
            return "0铁币";
        }

        StringBuilder sb = new StringBuilder();
        for (CurrencyAmount amount : combination) {
            // The separator goes before every entry but the first, so the text keeps the list
            // order, largest coin first.
            if (sb.length() > 0) {
                sb.append(" + ");
            }
            sb.append(amount.count).append(CURRENCY_NAMES.get(amount.currencyType));
        }

        return sb.toString();
    }

    /**
     * 计算总价值
     * @param combination 货币组合
     * @return 总价值（以铁币为单位）
     */
    public static int calculateTotalValue(List<CurrencyAmount> combination) {
        int total = 0;
        for (CurrencyAmount amount : combination) {
            // An unknown coin key makes the map lookup return null, and unboxing that null throws
            // NullPointerException.
            total += amount.count * CURRENCY_VALUES.get(amount.currencyType);
        }
        return total;
    }

    /**
     * 货币数量类
     */
    public static class CurrencyAmount {
        public final String currencyType;
        public final int count;

        public CurrencyAmount(String currencyType, int count) {
            this.currencyType = currencyType;
            this.count = count;
        }

        @Override
        public String toString() {
            return count + CURRENCY_NAMES.get(currencyType);
        }
    }

    /**
     * 测试算法
     */
    public static void testAlgorithm() {
        // 测试用例
        testCase(17, "7铁币 + 1金币");
        testCase(123, "3铁币 + 2金币 + 1银币");
        testCase(1000, "1铜币");
        testCase(12345, "5铁币 + 4金币 + 3银币 + 2铜币 + 1铂金币");
    }

    private static void testCase(int value, String expected) {
        List<CurrencyAmount> combination = calculateOptimalCombination(value);
        String result = formatCombination(combination);
        int calculatedValue = calculateTotalValue(combination);

        System.out.println("测试 " + value + "元: " + result);
        System.out.println("计算价值: " + calculatedValue + "元");
        System.out.println("期望模式: " + expected);
        // Pass or fail depends only on the recomputed total equalling the input; the expected text
        // is printed beside the result but never compared.
        System.out.println("测试" + (calculatedValue == value ? "通过" : "失败"));
        System.out.println("---");
    }
}
