// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.opengl.vbo;

/** Nothing is uploaded to a GPU here. */
public class VertexBufferObjectManager {
}
