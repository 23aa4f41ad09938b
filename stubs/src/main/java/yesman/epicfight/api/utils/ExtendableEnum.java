// Stand-in for Epic Fight's ExtendableEnum: an enum value with an ordinal across every mod's additions.
package yesman.epicfight.api.utils;

public interface ExtendableEnum {
    int universalOrdinal();
}
