/*
 * Holds one user's account data as a mutable record: name, password, mobile, payment id, payment
 * history text, score, blocked flag and life count. Each field is set through the full constructor
 * or its setter and read through its getter, with no checks on the values.
 */
package play.go.and.free.model;

public class User {

    private String name;
    private String password;
    private String mobile;
    private String paypal_id;
    private String payment_history;
    private Float score;
    /**
     * Boxed types here default to null, so unboxing getBlocked() or getScore() without a prior set
     * throws NullPointerException.
     */
    private Boolean isBlocked;
    /**
     * A primitive, so it starts at 0 rather than null after the no-arg constructor.
     */
    private int life;

    public User(){}

    /**
     * Arguments after payment_history run life, score, isBlocked, unlike the field order, e.g. new
     * User(n, p, m, id, h, 3, 1.5f, false).
     */
    public User(String name, String password, String mobile, String paypal_id, String payment_history,
                int life, Float score, Boolean isBlocked){
        this.name = name;
        this.password = password;
        this.mobile = mobile;
        this.paypal_id = paypal_id;
        this.payment_history = payment_history;
        this.score = score;
        this.isBlocked = isBlocked;
        this.life = life;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPaypal_id() {
        return paypal_id;
    }

    public void setPaypal_id(String paypal_id) {
        this.paypal_id = paypal_id;
    }

    public String getPayment_history() {
        return payment_history;
    }

    public void setPayment_history(String payment_history) {
        this.payment_history = payment_history;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Boolean getBlocked() {
        return isBlocked;
    }

    public void setBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }
}
