// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.entity.scene.menu.item;

public interface IMenuItem {
	int getID();
}
