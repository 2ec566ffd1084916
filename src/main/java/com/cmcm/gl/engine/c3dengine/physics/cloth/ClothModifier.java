package com.cmcm.gl.engine.c3dengine.physics.cloth;

import com.cmcm.gl.engine.c3dengine.deform.modifier.Modifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.MeshModifier;
import com.cmcm.gl.engine.c3dengine.deform.modifier.core.Scene;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;

import java.util.ArrayList;

/**
 * Runs deformers (cloth springs, forces) over a mesh: each step applies them in order and hands
 * the moved points to the mesh.
 */
public class ClothModifier {
    private final SceneObject mesh;
    private final Scene scene;
    private final ArrayList<Modifier> forces = new ArrayList<Modifier>();

    public ClothModifier(SceneObject mesh) {
        this.mesh = mesh;
        this.scene = new Scene(mesh);
    }

    public void addForce(Modifier force) {
        if (force instanceof MeshModifier) {
            ((MeshModifier) force).attach(scene);
        }
        forces.add(force);
    }

    public void step() {
        for (int i = 0; i < forces.size(); i++) {
            forces.get(i).apply();
        }
        mesh.updatePointsVBO();
        mesh.invalidate();
    }
}
