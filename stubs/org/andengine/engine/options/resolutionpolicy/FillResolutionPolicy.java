// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.engine.options.resolutionpolicy;

/** The render surface fills its view: touches are scaled from the view to the camera. */
public class FillResolutionPolicy {
}
