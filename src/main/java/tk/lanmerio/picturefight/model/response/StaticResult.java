/*
 * Empty response model with no fields; only a no-argument constructor is declared.
 */
package tk.lanmerio.picturefight.model.response;

public class StaticResult {

    public StaticResult(){
    }

}
