/*
 * Labels the inherited text form of i_2: type 0 prefixes it with "REAL ", every other type value
 * with "WAV ".
 */
package app.audio;

import org.jaudiotagger.audio.generic.i_2;

public final class AudioFormat extends i_2 {

  public final int type;

  public AudioFormat(int type){
    this.type = type;
  }

  @Override
  public final String toString() {
    switch (type) {
      case 0 : {
        return "REAL " + super.toString();
      }
      default : {
        return "WAV " + super.toString();
      }
    }
  }
}
