/*
 * Particle batch that draws each particle as a four-vertex quad stretched between where it was and
 * where it is. updateParticle moves the particle by its velocity. It records, for the particle's
 * four vertex indices, the new position in currentPositions and the prior one in
 * previousPositions. updatePoints writes the quad's corner offsets into points(). ParticleShader2,
 * installed as the custom shader, reads both position buffers and places positive-x corners at the
 * current position and the rest at the previous one.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.math.buffer.Vector3Buffer;

public class ParticleQuadEffect extends ParticleBatch
{

    private String name = "Particle3DEffect";


    private Vector3Buffer currentPositions;
    
    private Vector3Buffer previousPositions;

    public ParticleQuadEffect(int particleCount)
    {
        super(particleCount);
        
        initBuffers(particleCount);
    }

    public ParticleQuadEffect(int particleCount,boolean batchMode)
    {
        super(particleCount,batchMode);
        
        initBuffers(particleCount);
    }
    
    private void initBuffers(int particleCount)
    {
    	// Slot count per buffer: 10 particles give (20 - 1) * 4 = 76 entries, each pre-filled with
    	// a zero vector.
    	int particleSize = (particleCount * 2 - 1) * 4 * 1;
    	
    	currentPositions = new Vector3Buffer( particleSize );
    	
    	previousPositions = new Vector3Buffer( particleSize );
    	
    	for(int i = 0;i < particleSize; i++)
    	{
    		currentPositions.add(0,0,0);
    		
    		previousPositions.add(0,0,0);
    		
    	}

        setCustomShader(ParticleShader2.getInstance());
    }

    @Override
    protected void updateParticle(ParticleBase p)
    {
        // The new centre is also written into the normals at all four indices.
        p.position.add(p.getVelocity());
        normals().set(p.indexA, p.position);
        normals().set(p.indexB, p.position);
        normals().set(p.indexC, p.position);
        normals().set(p.indexD, p.position);
        
        // a particle that is not yet visible starts its trail at the current position
        if( !p.getVisible())
        {
        	previousPositions.set(p.indexA, p.position);
        	previousPositions.set(p.indexB, p.position);
        	previousPositions.set(p.indexC, p.position);
        	previousPositions.set(p.indexD, p.position);
        }else
        {
        	// All four indices hold the same current value, so reading indexA for each gives the
        	// position from the previous update.
        	previousPositions.setXYZ(p.indexA, currentPositions.getX(p.indexA), currentPositions.getY(p.indexA), currentPositions.getZ(p.indexA));
            previousPositions.setXYZ(p.indexB, currentPositions.getX(p.indexA), currentPositions.getY(p.indexA), currentPositions.getZ(p.indexA));
            previousPositions.setXYZ(p.indexC, currentPositions.getX(p.indexA), currentPositions.getY(p.indexA), currentPositions.getZ(p.indexA));
            previousPositions.setXYZ(p.indexD, currentPositions.getX(p.indexA), currentPositions.getY(p.indexA), currentPositions.getZ(p.indexA));
        }
        currentPositions.set(p.indexA, p.position);
        currentPositions.set(p.indexB, p.position);
        currentPositions.set(p.indexC, p.position);
        currentPositions.set(p.indexD, p.position);

        
        p.deactivate();

    }
    
  
    
    @Override
    protected void updateParticles()
    {
        // Flags both buffers after the base update has run, so the flags follow any writes it
        // made.
        super.updateParticles();
        previousPositions.markUpdated();
        currentPositions.markUpdated();
    }

    @Override
    protected void updatePoints(ParticleBase p)
    {

        // The corners are A (+w/2,-h/2), B (-w/2,-h/2), C (+w/2,+h/2), and D from offset
        // (-w/2,+h/2); a width of 4 and height of 2 give A (2,-1). A and C have positive x, so the
        // shader anchors them at the current position, and B and D at the previous one.
        if(p.getVisible())
        {
            float halfWidth = p.getWidth() / 2f;
            float halfHeight = p.getHeight() / 2f;
            p.pointA.x = halfWidth;
            p.pointA.y = -halfHeight;
            p.pointA.z = 0f;

            p.pointB.x = -halfWidth;
            p.pointB.y = -halfHeight;
            p.pointB.z = 0f;

            p.pointC.x = halfWidth;
            p.pointC.y = halfHeight;
            p.pointC.z = 0f;

            p.offset.x = -halfWidth;
            p.offset.y = halfHeight;
            p.offset.z = 0f;


            // Scale applies to x and y only; z stays 0.
            if(p.getScaleX() != 1f || p.getScaleY() != 1f)
            {
                p.pointA.x *= p.scale.x;
                p.pointB.x *= p.scale.x;
                p.pointC.x *= p.scale.x;
                p.offset.x *= p.scale.x;

                p.pointA.y *= p.scale.y;
                p.pointB.y *= p.scale.y;
                p.pointC.y *= p.scale.y;
                p.offset.y *= p.scale.y;
            }
        }else
        {

            // Hidden particles collapse to a zero-size quad at the centre rather than being
            // removed from the buffers.
            p.pointA.x = 0f;
            p.pointB.x = 0f;
            p.pointC.x = 0f;
            p.offset.x = 0f;

            p.pointA.y = 0f;
            p.pointB.y = 0f;
            p.pointC.y = 0f;
            p.offset.y = 0f;

            p.pointA.z = 0f;
            p.pointB.z = 0f;
            p.pointC.z = 0f;
            p.offset.z = 0f;
        }

        points().set(p.indexA,p.pointA);
        points().set(p.indexB,p.pointB);
        points().set(p.indexC,p.pointC);
        points().set(p.indexD,p.offset);

        p.clearTransformDirty();

    }

    public Vector3Buffer getCurrentPositions()
    {
        return currentPositions;
    }
    
    
    public Vector3Buffer getPreviousPositions()
    {
    	return previousPositions;
    }
    



}
