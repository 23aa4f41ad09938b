// Stand-in for DataFixerUpper's Type: a data fixer's type (block entity types are built without one).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
