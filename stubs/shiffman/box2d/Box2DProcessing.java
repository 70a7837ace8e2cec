package shiffman.box2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

import processing.core.PApplet;

/***************************************
 *  Substituto (stand-in) da biblioteca Box2D for
 *  Processing, que nenhum repositório oferece.
 *  Só tem os membros que o sketch usa: a física
 *  é do World do jbox2d e aqui só se convertem
 *  pixels da tela (y para baixo) em unidades do
 *  mundo (y para cima), com uma escala e uma origem
 ***************************************/
public class Box2DProcessing {

  // Pixels por unidade do mundo
  public static final float SCALE = 10.0f;
  // Passo de tempo de cada step() em segundos
  public static final float TIME_STEP = 1.0f / 60.0f;

  public World world;
  float origin_x, origin_y;

  public Box2DProcessing(PApplet parent) {
    // A origem do mundo fica no centro da tela
    origin_x = parent.width / 2.0f;
    origin_y = parent.height / 2.0f;
  }

  public void createWorld() {
    world = new World(new Vec2(0, -10));
  }

  public void setGravity(float x, float y) {
    world.setGravity(new Vec2(x, y));
  }

  public void step() {
    world.step(TIME_STEP, 10, 8);
  }

  public Vec2 coordPixelsToWorld(float pixel_x, float pixel_y) {
    return new Vec2((pixel_x - origin_x) / SCALE, (origin_y - pixel_y) / SCALE);
  }

  public Vec2 coordPixelsToWorld(Vec2 pixel) {
    return coordPixelsToWorld(pixel.x, pixel.y);
  }

  public float scalarPixelsToWorld(float pixels) {
    return pixels / SCALE;
  }

  public Vec2 getBodyPixelCoord(Body body) {
    Vec2 position = body.getPosition();
    return new Vec2(origin_x + position.x * SCALE, origin_y - position.y * SCALE);
  }

  public Body createBody(BodyDef body_def) {
    return world.createBody(body_def);
  }

  public void destroyBody(Body body) {
    world.destroyBody(body);
  }
}
